/*
 * Starts the app the way a launcher would and prints what its main screen shows. It first builds a
 * Device with CAMERA granted, so the services and the sticky battery intent exist before the
 * activity does. The package's launch intent names the main activity, which is loaded by class
 * name, set up and then settled so that service work and battery updates reach the views. The
 * screen's texts and the name of the torch icon go to standard output, and the decor view is drawn
 * into a bitmap and written out as a PNG.
 */
package com.dalrimex.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does, on Robolectric as its host, and shows the main
 * screen: its texts on the console, its picture in target/flashlight.png. Not a test: the README's
 * start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void launch() throws Exception
    {
        final Device device = new Device(true);
        final Intent launcher = device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName());
        // The launch intent's component names the activity class; asSubclass throws
        // ClassCastException if that class is not an Activity.
        final Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // Without settling, the bound service and the battery update have not yet reached the
        // views that are read below.
        device.settle();

        final ImageButton torch = activity.findViewById(R.id.button_flashlight);
        System.out.println("Application: " + device.app.getClass().getName());
        System.out.println("Screen:      " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        System.out.println("Battery:     " + ((TextView) activity.findViewById(R.id.textview_battery_percent)).getText()
                + "  " + ((TextView) activity.findViewById(R.id.textview_battery_temperature)).getText());
        // Prints the resource entry name the drawable was built from, such as ic_power_grey_48dp
        // while the torch is off.
        System.out.println("Torch:       " + activity.getResources().getResourceEntryName(shadowOf(torch.getDrawable()).getCreatedFromResId()));

        final View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under native graphics mode the draw
        // produces real pixels.
        final Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // try-with-resources closes the stream even if compress fails; the target directory must
        // already exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/flashlight.png"))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture:     target/flashlight.png");
    }
}
