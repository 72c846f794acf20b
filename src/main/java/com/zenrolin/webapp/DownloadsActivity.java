/*
 * Shows one of two fragments in a single container and swaps them with two buttons. Each swap
 * clears the back stack first, so back can undo only what changeFragmentAdd has stacked. On a
 * fresh start, an extra in the launching intent picks which fragment is shown first.
 */
package com.zenrolin.webapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenrolin.webapp.Fragments.DownloadOnGoingFragment;
import com.zenrolin.webapp.Fragments.FileFragment;
import com.zenrolin.webapp.helper.Constant;

/**
 * The downloads screen: the files by kind, or the downloading and downloaded lists.
 */
public class DownloadsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        findViewById(R.id.btnFiles).setOnClickListener(this);
        findViewById(R.id.btnDownloading).setOnClickListener(this);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment it was showing, and replacing it here would throw that away.
        if (savedInstanceState == null) {
            // The download notification asks for the downloading list.
            boolean fromNotification = getIntent().getBooleanExtra(Constant.FROM_WHERE_INTENT, false);
            // A missing extra reads as false, so a plain launch opens the file list.
            showFragment(fromNotification ? new DownloadOnGoingFragment() : new FileFragment());
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than btnFiles leads to the downloading list.
        showFragment(v.getId() == R.id.btnFiles ? new FileFragment() : new DownloadOnGoingFragment());
    }

    private void showFragment(Fragment fragment) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. Fragments that
        // changeFragmentAdd stacked are removed before the replace.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The replace is not added to the back stack. Back from here leaves the screen instead of
        // returning to the previous list.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Adds the fragment over the current one; back removes it.
     */
    public void changeFragmentAdd(Fragment fragment) {
        // The earlier fragment stays in the container under the new one until back is pressed or
        // showFragment clears the stack.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }
}
