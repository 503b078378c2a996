package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for the ConvenientBanner library, which is not served: makes a new Holder for each
 * banner page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
