/*
 * Fills an about screen's first text view, first with text kept in the session and then with text
 * fetched through PreDiabetesViewModel. Each fetched text is saved back to the session for the
 * next visit. onCreateView builds the request model, token and progress dialog before
 * getAboutContent runs, because that method needs all three. When the connectivity status is
 * neither Wifi nor Mobile, neither the saved nor the fetched text is set, so the layout's own text
 * stays.
 */
package com.zalravel.obesitycancer.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravel.obesitycancer.R;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.utils.Const;
import com.zalravel.obesitycancer.utils.CustomProgressDialog;
import com.zalravel.obesitycancer.utils.NetworkUtil;
import com.zalravel.obesitycancer.utils.SessionManager;
import com.zalravel.obesitycancer.viewmodels.PreDiabetesViewModel;

/**
 * Shows the about text from R.layout.activity_about. When online, the text saved in the session
 * is shown, then the text fetched by getAboutContent replaces it.
 */
public class AboutFragment extends Fragment {

    private PreDiabetesViewModel mViewModel;
    private ScoresModel scoresModel;
    SessionManager session;
    /**
     * Static, so every instance of this class shares it; each onCreateView overwrites it from the
     * session before any fetch.
     */
    private static String accessToken = "";
    TextView textView;
    private CustomProgressDialog customProgressDialog;
    TextView abouttext2,abouttext3,abouttext4,abouttext5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_about,container,false);

        textView = (TextView) view.findViewById(R.id.abouttext1);

        mViewModel = ViewModelProviders.of(this).get(PreDiabetesViewModel.class);
        mViewModel.init();

        session = new SessionManager(getActivity());
        accessToken = session.getToken();
        scoresModel = new ScoresModel();
        scoresModel.setAppId("YOUR_APP_ID");
        scoresModel.setAppVersion(Const.APP_VERSION);
        customProgressDialog = new CustomProgressDialog(getActivity());

        String status = NetworkUtil.getConnectivityStatusString(getActivity());
        if (status.equals("Wifi") || status.equals("Mobile")) {
            Log.d("AboutFragment", "About Data: " + session.getAbout());
            if(session.getAbout() != ""){
                String values = session.getAbout();
                // split drops trailing empty strings and the loop adds one newline after each
                // piece, so a saved value of "a\nb\n\n" is shown as "a\nb\n".
                String[] stringArray = values.split("\n");
                Log.d("AboutFragment", "String array length : "+ stringArray.length);
                // Cleared first because append adds to whatever the view already holds.
                textView.setText("");
                for(int i = 0; i<stringArray.length ; i++){
                    textView.append(stringArray[i] + "\n");
                }
            }
            getAboutContent(scoresModel);
        }

        return view;
    }

    private void getAboutContent(ScoresModel scoresModel) {
        customProgressDialog.showProgressDialog();
        // The observer is tied to this fragment's lifecycle, so the callback runs on the main
        // thread and only while the fragment is at least started.
        mViewModel.getAbout(scoresModel, accessToken).observe(this, about -> {

            if (about != null) {
                Log.d("About Data: ", about.getResponse() + "");
                // Only a SUCCESS status replaces the text and the saved copy; any other status
                // leaves both as they were and shows the no-data snackbar.
                if (about.getStatus().equals("SUCCESS")) {
                    String value = about.getResponse().getValue();
                    session.saveAbout(value);
                    String[] stringArray = value.split("\n");
                    Log.d("AboutFragment", "String array length : "+ stringArray.length);
                    textView.setText("");
                    for(int i = 0; i<stringArray.length ; i++){
                        textView.append(stringArray[i] + "\n");
                    }
                }else {
                    customProgressDialog.snackBar(getActivity().findViewById(android.R.id.content), getString(R.string.no_data_found));
                }
                customProgressDialog.dismissProgressDialog();
            }else {
                customProgressDialog.dismissProgressDialog();
                customProgressDialog.snackBar(getActivity().findViewById(android.R.id.content), getString(R.string.no_data_found));
            }
        });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

}
