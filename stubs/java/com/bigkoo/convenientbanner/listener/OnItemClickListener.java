package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for the ConvenientBanner library, which is not served: told which banner page was
 * tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
