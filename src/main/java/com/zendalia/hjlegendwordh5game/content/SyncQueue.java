/*
 * A thread-safe list used as a blocking queue. Producers call enQueue or mergeFrom, each of which
 * notifies one waiting thread. deQueue() blocks and takes from the head. deQueue(timeout) waits at
 * most once and takes from the head, or from the tail in stack mode. popQueue blocks and always
 * takes from the tail. Every accessor except size and setStackMode synchronizes on the queue
 * instance.
 */
package com.zendalia.hjlegendwordh5game.content;

import java.util.ArrayList;

/**
 * 同步队列
 *
 * @param <T>
 */
public class SyncQueue<T> {
    private final ArrayList<T> mQueue = new ArrayList<T>();

    private boolean mStackMode;


    public synchronized void enQueue(T item) {
        mQueue.add(item);
        // notify wakes only one waiter, which matches the one item added.
        notify();
    }

    /**
     * 同步出队
     */
    public synchronized T deQueue() {
        // The loop re-waits after an interrupt or a wakeup that found the queue still empty, so
        // this call only returns an item.
        while (mQueue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

        T t = null;
        if (!mQueue.isEmpty()) {
            t = mQueue.get(0);
            mQueue.remove(0);
        }

        return t;
    }

    /**
     * 同步出队，指定等待时长
     */
    public synchronized T deQueue(long timeout) {
        // Waits at most once, so it returns null if the queue is still empty after the timeout,
        // after an interrupt, or after a wakeup from clean.
        if (mQueue.isEmpty()) {
            try {
                wait(timeout);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

        T t = null;
        if (!mQueue.isEmpty()) {
            // Only this method honours stack mode: with three items, index 2 (newest) in stack
            // mode, otherwise 0.
            int index = mStackMode ? mQueue.size() - 1 : 0;
            t = mQueue.get(index);
            mQueue.remove(index);
        }

        return t;
    }

    public synchronized T popQueue(int infoWaitTime) {
        while (mQueue.isEmpty()) {
            try {
                wait();
                // After each wakeup it waits up to infoWaitTime ms more before the queue is
                // checked again.
                if (infoWaitTime > 0) {
                    wait(infoWaitTime);
                }
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }

        T t = null;
        if (!mQueue.isEmpty()) {
            t = mQueue.get(mQueue.size() - 1);
            mQueue.remove(t);
        }

        return t;
    }

    public int size() {

        return mQueue.size();
    }

    public synchronized boolean remove(T item) {
        return mQueue.remove(item);
    }

    public synchronized void removeByFilter(IMatchFilter<T> filter) {
        if (filter != null) {
            // Matches are gathered first because removing from the list while the for-each loop
            // walks it would throw ConcurrentModificationException.
            ArrayList<T> rmList = new ArrayList<T>();
            for (T item : mQueue) {
                if (filter.isMatch(item)) {
                    rmList.add(item);
                }
            }

            if (rmList.size() > 0) {
                for (T item : rmList) {
                    mQueue.remove(item);
                }
            }
        }
    }

    public synchronized void clean() {
        mQueue.clear();
        // Wakes one waiter, which finds the queue empty.
        notify();
    }

    public synchronized boolean contains(T item) {
        // A null item is reported as absent.
        if (item != null) {
            for (int i = mQueue.size() - 1; i >= 0; i--) {
                if (item.equals(mQueue.get(i))) {

                    return true;
                }
            }
        }

        return false;
    }

    public void setStackMode(boolean stackMode) {
        mStackMode = stackMode;
    }

    public void mergeFrom(SyncQueue<T> queue) {
        // The source is drained under its own lock, then its items are added under this one, so
        // no lock is held while waiting for the other.
        ArrayList<T> items;
        synchronized (queue) {
            items = new ArrayList<T>(queue.mQueue);
            queue.mQueue.clear();
        }
        synchronized (this) {
            mQueue.addAll(items);
            notify();
        }
    }

    public interface IMatchFilter<T> {
        public boolean isMatch(T item);
    }
}
