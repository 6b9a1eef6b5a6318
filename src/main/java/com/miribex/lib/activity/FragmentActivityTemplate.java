package com.miribex.lib.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens: a support FragmentActivity with a shared progress dialog.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private ProcessDialogFragment mProcessDialog;

    /**
     * Shows the progress dialog, from any thread. While one shows (or is being added) nothing
     * more is shown.
     */
    public void showProcessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProcessDialog != null && mProcessDialog.isAdded() || isFinishing()) {
                    return;
                }
                mProcessDialog = new ProcessDialogFragment();
                try {
                    getSupportFragmentManager().beginTransaction()
                            .add(mProcessDialog, "process_dialog").commitAllowingStateLoss();
                    getSupportFragmentManager().executePendingTransactions();
                } catch (Exception e) {
                    // Destroyed, or inside another transaction: the add stays pending or is dropped.
                }
            }
        });
    }

    /** Removes the progress dialog, from any thread; does nothing when none shows. */
    public void dismissProcessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeProcessDialog();
            }
        });
    }

    private void removeProcessDialog() {
        if (mProcessDialog == null) {
            return;
        }
        try {
            getSupportFragmentManager().beginTransaction().remove(mProcessDialog).commitAllowingStateLoss();
        } catch (Exception e) {
            // The activity is already destroyed.
        }
        mProcessDialog = null;
    }

    @Override
    protected void onDestroy() {
        removeProcessDialog();
        super.onDestroy();
    }

    public class BtnBackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
