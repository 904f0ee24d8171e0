package com.aldenor.orpheodroidui.block;

import android.app.Activity;

import com.aldenor.orpheodroidmodel.tourml.extended.Block;

/** What a home block does when it is clicked. */
public interface IBlockStrategy {

    /**
     * Runs on each click of the block.
     */
    void onBlockClick(Activity activity, Block block);
}
