/*
 * Fetches the available languages from a remote endpoint when the view is created. With several
 * entries it offers them as radio buttons and waits for the Done card. With one or none it applies
 * a language at once. Applying a language saves its code under "lang" in prefs.xml, sets the
 * application resources' locale, drops cached JSON preference entries and restarts MainActivity on
 * a cleared task. When there is no connection, or the request or parsing fails, a non-cancellable
 * dialog offers retry or going back. The fields hold the views, preferences and loaded lists
 * shared between onCreateView and the asynchronous response callbacks.
 */
package com.sellelor.webviewapp.ui.onboarding.language;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.sellelor.webviewapp.R;
import com.sellelor.webviewapp.ui.onboarding.BaseValues;
import com.sellelor.webviewapp.ui.onboarding.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageFragment extends Fragment {

    BaseValues mBaseValues;
    Context activity_context;
    ProgressWheel progress_material;
    View rootView;
    CardView done_lan;
    TextView loading_txt;
    private static final String TAG = "LanguageFragment";

    /**
     * Parallel lists filled in the same loop, so index i of languageslist (codes) matches index i
     * of languagesnamelist (display names).
     */
    final ArrayList<String> languageslist = new ArrayList<String>();
    final ArrayList<String> languagesnamelist = new ArrayList<String>();
    /**
     * Starts as "en", is replaced by the saved "lang" preference in onCreateView, then by the
     * chosen or server-given code.
     */
    String selected_language = "en";
    SharedPreferences prefs;
    boolean logged = false;
    /**
     * Size of the last "languages" array; a value above 1 selects the picker path.
     */
    int lang_count = 0;
    int nullpointer_ex = 0;
    int fatalerror_ex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because every later lookup, including those in the async callbacks, goes
        // through rootView.
        rootView = inflater.inflate(R.layout.fragment_language, container, false);
        try {
            // getLanguageData reads URL parameters and the HTTP client from mBaseValues, so it has
            // to exist before that call.
            mBaseValues = new BaseValues(getActivity());
        } catch (Exception e) {
        }

        Log.d("languagepage","inside");

        try {
            prefs= getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
            progress_material = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
            // The spinner stays visible and the Done card hidden until a multi-language list
            // arrives; the failure paths hide the spinner again.
            progress_material.setVisibility(View.VISIBLE);
            done_lan = (CardView) rootView.findViewById(R.id.card_view);
            done_lan.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            loading_txt = (TextView) rootView.findViewById(R.id.lang_txt);
            loading_txt.setVisibility(View.VISIBLE);
            // Depends on prefs from the block above; if that block threw, this line throws too and
            // activity_context is never set, and the dialog builder and locale updates rely on it.
            selected_language = prefs.getString("lang", "en");
            activity_context = getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The list is only requested when online; otherwise the retry dialog appears straight
            // away.
            if (BaseValues.isOnline(getActivity(), true)) {
                getLanguageData();
            } else {
                // makeAndShowDialogBox only builds the dialog, so show is called here.
                AlertDialog dialog = makeAndShowDialogBox(getString(R.string.no_internet));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            getActivity().setTitle(getString(R.string.language_title));
        }catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Set again on every resume so the activity title stays on the language title after
        // returning to this screen.
        getActivity().setTitle(getString(R.string.language_title));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds but does not show a no-connection dialog that the user cannot dismiss without a
     * button. Retry checks connectivity again and either repeats the request or builds and shows a
     * fresh dialog, so the user can loop until a connection exists. Cancel hands control to the
     * activity's back handling.
     */
    private AlertDialog makeAndShowDialogBox(String msg) {
        AlertDialog actions = new AlertDialog.Builder(activity_context)
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        try {
                            if(BaseValues.isOnline(getActivity(),true)) {
                                getLanguageData();
                            } else {
                                makeAndShowDialogBox(getString(R.string.no_internet)).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        try {
                            dialog.cancel();
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
        return actions;
    }

    /**
     * Sends one asynchronous GET. The URL is a decoded Base64 prefix followed by the BaseValues
     * parameters, the package name, and fixed type and account values. All later steps (picker,
     * direct apply or retry dialog) start from the response handler below.
     */
    public void getLanguageData() {
        // The URL prefix is kept Base64-encoded and decoded into bytes on every call before being
        // turned into a String.
        byte[] data = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT);
        Log.d("walkinglang",new String(data)+mBaseValues.getUrlParameters() + "&type=isLang&account=walking");
        try{
            mBaseValues.get_asyncObj().get(new String(data)+mBaseValues.getUrlParameters() +"&appname="+getContext().getPackageName()+ "&type=isLang&account=walking", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.e("eroorrrrr","1"+new String(responseBody) );
                    try {
                        JSONObject json;
                        // Expects a JSON object whose "languages" array holds objects with "code"
                        // and "name". A malformed body or a missing key throws into the outer
                        // catch, which shows the retry dialog.
                        json = new JSONObject(new String(responseBody));
                        JSONArray jsonArray = json.getJSONArray("languages");
                        lang_count = jsonArray.length();
                        // Several languages: let the user pick; otherwise apply the only one directly (none: keep the current one)
                        if (lang_count > 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                languageslist.add(obj.getString("code"));
                                languagesnamelist.add(obj.getString("name"));
                            }
                            try{
                                // Records that a choice was offered; the single-or-none branch
                                // stores true instead.
                                prefs.edit().putBoolean("nolanguages",false).apply();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            loading_txt.setVisibility(View.INVISIBLE);
                            progress_material.setVisibility(View.INVISIBLE);
                            done_lan.setVisibility(View.VISIBLE);
                            RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
                            RadioButton rbtn_radio;
                            for (int i = 0; i < lang_count; i++) {
                                // Each button is inflated with no parent, so layout params are set
                                // by hand before it is added to the group.
                                rbtn_radio = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.customradio_button, null);
                                rbtn_radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                // The tag carries the language code and the text the display name.
                                // Pre-checking and the Done handler both find the choice by this
                                // tag.
                                rbtn_radio.setTag(languageslist.get(i));
                                rbtn_radio.setText(languagesnamelist.get(i));
                                radioGroup.addView(rbtn_radio);
                            }

                            try {
                                // If no button carries the saved code, findViewWithTag returns
                                // null and getId throws. The catch then leaves nothing checked, so
                                // the user must pick before Done proceeds.
                                RadioButton rbtn = (RadioButton)radioGroup.findViewWithTag(selected_language);
                                radioGroup.check(rbtn.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Done saves the checked code, applies the locale, clears cached
                            // entries and restarts MainActivity, in that order.
                            done_lan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
                                        // -1 means no button is checked; in that case only a
                                        // Snackbar prompt is shown and nothing is saved.
                                        if (radioGroup.getCheckedRadioButtonId() != -1) {
                                            RadioButton radioSexButton = (RadioButton) rootView.findViewById(radioGroup.getCheckedRadioButtonId());
                                            prefs.edit().putString("lang", radioSexButton.getTag().toString()).apply();
                                            try {
                                                SharedPreferences pref = getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
                                                pref.edit().putString("lang",radioSexButton.getTag().toString()).apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Sets firstrun to false.
                                            prefs.edit().putBoolean("firstrun", false).apply();
                                            selected_language = radioSexButton.getTag().toString();
                                            Map eventVal = new HashMap();
                                            eventVal.put("Language", selected_language);
                                            eventVal.put("Language_Country", selected_language + "_" + BaseValues.simcountry);
                                            eventVal.put("Country_Language", BaseValues.simcountry + "_" + selected_language);

                                            try {
                                                // Any casing of "en" falls back to the device
                                                // default locale. Any other code becomes a
                                                // language-only Locale, so "de" gives German. The
                                                // locale is written into a fresh Configuration and
                                                // applied to the application resources with null
                                                // display metrics.
                                                if (!selected_language.toLowerCase().equals("en")) {
                                                    Locale locale = new Locale(selected_language);
                                                    Configuration config = new Configuration();
                                                    config.locale = locale;
                                                    activity_context.getApplicationContext().getResources().updateConfiguration(config, null);
                                                } else {
                                                    Locale locale = new Locale(Locale.getDefault().getLanguage());
                                                    Configuration config = new Configuration();
                                                    config.locale = Locale.getDefault();
                                                    activity_context.getApplicationContext().getResources().updateConfiguration(config, null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try{
                                                // Goes through the static BaseValues.prefs, not this
                                                // fragment's prefs; if it is unset the catch skips
                                                // the write.
                                                BaseValues.prefs.edit().putString("videosEnabled","false").apply();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            try {
                                                SharedPreferences prefs_temp=getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor edit=prefs_temp.edit();
                                                // Removes the cached JSON and dateClicked entries
                                                // stored under these keys, so they are gone before
                                                // MainActivity starts.
                                                edit.remove("walkingjsonval").apply();
                                                edit.remove("jsonval").apply();
                                                edit.remove("dateClicked").apply();
                                                edit.remove("jsonval_walking.workout.weightloss").apply();
                                                edit.remove("jsonval_jogging.workout.weightloss").apply();
                                                edit.remove("jsonval_cycling.tracker.weightloss").apply();
                                                edit.remove("jsonval_running.workout.weightloss").apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // If languageChosen is already true, MainActivity is
                                            // restarted with target "none" and fromLangPage true.
                                            // Otherwise the flag is set and MainActivity starts
                                            // with no extras. In both cases this activity finishes
                                            // and the cleared-top, new-task flags apply.
                                            if(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("languageChosen",false)){
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("target", "none");
                                                intent.putExtra("fromLangPage",true);
                                                getActivity().finish();
                                                startActivity(intent);
                                            }else{
                                                getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putBoolean("languageChosen",true).apply();
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                getActivity().finish();
                                                startActivity(intent);
                                            }


                                        } else {
                                            Snackbar.make(rootView, R.string.Language_check_dialog, Snackbar.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // With zero entries, an object holding the current selected_language
                            // is built so the steps below run unchanged. With exactly one entry,
                            // that entry's code is used.
                            JSONObject obj = lang_count > 0 ? jsonArray.getJSONObject(0) : new JSONObject().put("code", selected_language);
                            prefs.edit().putString("lang", obj.getString("code")).apply();
                            prefs.edit().putBoolean("firstrun", false).apply();
                            selected_language = obj.getString("code");
                            Map eventVal = new HashMap();
                            eventVal.put("Language", selected_language);
                            eventVal.put("Language_Country", selected_language + "_" + BaseValues.simcountry);
                            eventVal.put("Country_Language", BaseValues.simcountry + "_" + selected_language);

                            try {
                                // Same locale rule as the picker path: "en" in any case uses the
                                // device default, and other codes become a language-only Locale.
                                if (!selected_language.toLowerCase().equals("en")) {
                                    Locale locale = new Locale(selected_language);
                                    Configuration config = new Configuration();
                                    config.locale = locale;
                                    activity_context.getApplicationContext().getResources().updateConfiguration(config, null);
                                } else {
                                    Locale locale = new Locale(Locale.getDefault().getLanguage());
                                    Configuration config = new Configuration();
                                    config.locale = Locale.getDefault();
                                    activity_context.getApplicationContext().getResources().updateConfiguration(config, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try{
                                // Records that no choice was offered, as opposed to the false
                                // stored on the picker path.
                                prefs.edit().putBoolean("nolanguages",true).apply();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                SharedPreferences prefs_temp=getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit=prefs_temp.edit();
                                // Only "jsonval" is removed here, while the picker path removes
                                // the walking, jogging, cycling and running keys and dateClicked
                                // as well.
                                edit.remove("jsonval");
                                edit.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same navigation split as the picker path: a repeat visit restarts
                            // with target "none" and fromLangPage, and a first visit sets
                            // languageChosen.
                            if(getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("languageChosen",false)){
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("target", "none");
                                intent.putExtra("fromLangPage",true);
                                getActivity().finish();
                                startActivity(intent);
                            }else{
                                getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putBoolean("languageChosen",true).apply();
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().finish();
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Reached on any exception from parsing or from the branches above. It
                        // hides the loading views and offers a retry through the dialog.
                        try {
                            loading_txt.setVisibility(View.INVISIBLE);
                            progress_material.setVisibility(View.INVISIBLE);
                            AlertDialog dialog = makeAndShowDialogBox(getString(R.string.no_internet));
                            dialog.show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("eroorrrrr",String.valueOf(e.getMessage()));
                    try {
                        loading_txt.setVisibility(View.INVISIBLE);
                        progress_material.setVisibility(View.INVISIBLE);
                        AlertDialog dialog = makeAndShowDialogBox(getString(R.string.no_internet));
                        dialog.show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.e("eroorrrrr","2");
                    }
                }
            });

        }catch(Exception e){
            // Catches failures while building or sending the request, such as a null context.
            // These are only logged, so the spinner stays visible and no dialog appears.
            e.printStackTrace();
            Log.e("eroorrrrr","33");
        }
    }
}
