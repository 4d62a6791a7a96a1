package com.weltaren.custom;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Full-height bottom sheet of the settings screen; the screen takes its reset through
 * ResetClickListener.
 */
public class FullBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * Carries a single string key; the class declares nothing beyond its base class.
     */
    public interface ResetClickListener {
        void onResetClick(String resetKey);
    }
}
