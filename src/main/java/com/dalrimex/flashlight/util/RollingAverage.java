package com.dalrimex.flashlight.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a bounded list of samples and computes their average.
 */
class RollingAverage
{
    /**
     * The {@link BatteryInfo} for this class.
     */
    final BatteryInfo battery;

    /**
     * The capacity for items that will exist in {@link #samples}.
     */
    private final int capacity;

    /**
     * The samples that will be compiled on.
     */
    private final List<Long> samples;

    /**
     * Thread lock object.
     */
    private final Object lock;

    /**
     * Instantiates a new {@link RollingAverage}.
     *
     * @param battery  The {@link BatteryInfo} for this class.
     * @param capacity The capacity for items that will exist in {@link #samples}.
     */
    public RollingAverage(final BatteryInfo battery,
                          final int capacity)
    {
        // The battery reference is kept but none of the methods here use it.
        this.battery = battery;
        this.samples = new ArrayList<>();
        this.lock = new Object();
        this.capacity = capacity;
    }

    /**
     * Will push a positive sample to the {@link #samples} list. Removes the oldest items while
     * the {@link #samples} are at or above the {@link #capacity}.
     *
     * @param sample The sample to add to {@link #samples}.
     */
    private void pushSample(final long sample)
    {
        // Zero or negative durations are dropped and never enter the average. The caller must hold
        // the lock.
        if (sample > 0)
        {
            // The oldest entries are evicted first. With capacity 100, adding a 101st sample
            // removes the first.
            while (this.samples.size() >= this.capacity)
            {
                this.samples.remove(0);
            }
            samples.add(sample);
        }
    }

    /**
     * Compiles {@link #samples}, with the given sample if positive, and gets an average.
     *
     * @param sample An extra sample to be added.
     * @return The compiled average.
     */
    private long averageWith(final long sample)
    {
        // The caller must hold the lock. With no samples and no positive extra sample the result is
        // 0, which getTimeRemaining treats as no estimate.
        long average = 0;
        int count = this.samples.size();
        if (count > 0 || sample > 0)
        {
            if (count == 1 && sample <= 0)
            {
                average = samples.get(0);
            }
            else
            {
                long total = 0L;

                for (final long timePerPercent : this.samples)
                {
                    total += timePerPercent;
                }

                if (total != 0L || sample > 0)
                {
                    // A positive extra sample counts as one more entry. For example, 300000 and
                    // 300000 plus 450000 gives 1050000 / 3 = 350000.
                    if (sample > 0)
                    {
                        count++;
                        total += sample;
                    }
                    // Integer division truncates, e.g. 1000001 / 2 gives 500000.
                    average = total / count;
                }
            }
        }
        return average;
    }

    /**
     * Will reset the {@link #samples} removing all data there.
     */
    public void reset()
    {
        // Every public method takes the same lock, so the list is never read while it is being
        // changed.
        synchronized (this.lock)
        {
            this.samples.clear();
        }
    }

    /**
     * Will add a sample to the {@link #samples} dataset.
     *
     * @param sample The sample that will be pushed to {@link #samples}.
     */
    public void addSample(final long sample)
    {
        synchronized (this.lock)
        {
            this.pushSample(sample);
        }
    }

    /**
     * Gets the average based on what exists in {@link #samples}.
     *
     * @return The calculated average.
     */
    public long getAverage()
    {
        synchronized (this.lock)
        {
            // 0 adds no extra sample, because only positive extras are counted.
            return this.averageWith(0);
        }
    }

    /**
     * Gets the average based on what exists in {@link #samples} with the addition
     * of the {@code sample} provided.
     *
     * @param sample The sample used to apply to the calculation.
     * @return The calculated average.
     */
    public long getAverageWith(final long sample)
    {
        synchronized (this.lock)
        {
            return this.averageWith(sample);
        }
    }
}
