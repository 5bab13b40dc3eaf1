package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for the ConvenientBanner library: makes the holder for each banner page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
