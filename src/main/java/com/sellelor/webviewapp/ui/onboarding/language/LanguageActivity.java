/*
 * Hosts LanguageFragment in the langLayout container and titles the toolbar with the language
 * title. The fragment calls getActivity().setTitle from onCreateView and onResume, so those titles
 * pass through the override here. The override stores the title and mirrors it onto the support
 * action bar when one exists.
 */
package com.sellelor.webviewapp.ui.onboarding.language;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sellelor.webviewapp.R;

public class LanguageActivity extends AppCompatActivity {

    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        try {
            // The title is captured before any setTitle call, so mTitle holds a value even if the
            // fragment's calls never arrive.
            mTitle = getTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.language_title));
        LanguageFragment mLangFrag=new LanguageFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.langLayout, mLangFrag)
                .commit();
    }

    @Override
    public void setTitle(CharSequence title) {
        try {
            mTitle = title;
            // Without a support action bar only mTitle changes; the toolbar title was set directly
            // in onCreate.
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
