/*
 * Pairs a five-entry int array with constants 0 to 4 naming its positions; for example,
 * RecyclerView_spanCount, which is 2, selects 2130772068.
 */
package android.support.v7.d;

public final class d {
   public static final int RecyclerView_android_orientation = 0;
   public static final int RecyclerView_layoutManager = 1;
   public static final int RecyclerView_reverseLayout = 3;
   public static final int RecyclerView_spanCount = 2;
   public static final int RecyclerView_stackFromEnd = 4;
   public static final int[] RecyclerView = new int[]{16842948, 2130772067, 2130772068, 2130772069, 2130772070};
}
