/*
 * Base for stop screens: onCreate reads the Stop serialized in the arguments under ARG_STOP and
 * makes a file reader bound to the fragment's context. Subclasses implement playback control
 * (pause, resume, clear, refresh) and report a preferred screen orientation, which StopActivity
 * applies.
 */
package com.aldenor.orpheodroidui.stop;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.extended.Stop;

/** A fragment that shows one stop, handed to it in its arguments under ARG_STOP. */
public abstract class StopFragment extends Fragment {

    public static final String ARG_STOP = "stop";

    protected Stop mStop;
    protected DataFilesPersistence dataPersistence;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set.
        mStop = (Stop) requireArguments().getSerializable(ARG_STOP);
        dataPersistence = new DataFilesPersistence(getContext());
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void clear();

    public abstract int preferredScreenOrientation();

    public abstract void refresh();
}
