package com.pelvevan.mashagame.Analytics;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder that GoogleHelper loaded, for the value getters.
 */
public class ContainerHolderSingleton {
    private static ContainerHolder sContainerHolder;

    public static void setContainerHolder(ContainerHolder containerHolder) {
        sContainerHolder = containerHolder;
    }

    public static Container getContainer() {
        // Throws NullPointerException until setContainerHolder has been given a holder.
        return sContainerHolder.getContainer();
    }
}
