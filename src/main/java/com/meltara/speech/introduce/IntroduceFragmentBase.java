/*
 * Contract each introduce fragment fulfils: run its download action for a given status, and report
 * whether the user has clicked.
 */
package com.meltara.speech.introduce;

import androidx.fragment.app.Fragment;

public abstract class IntroduceFragmentBase extends Fragment {

    public abstract void performDownloadAction(int status);

    public abstract boolean isClicked();
}
