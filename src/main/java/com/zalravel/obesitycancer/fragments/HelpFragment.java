/*
 * Shows a fixed help text, built in getHelpContent from string constants, in the maintext9 view of
 * R.layout.activity_help. onCreateView sets that text first, then prepares the view model, session
 * token, progress dialog and request model. A connectivity check follows. Online, it only logs the
 * help text saved in the session and its line count; offline, it shows a long check_internet
 * toast. The help text shown is the same in both cases.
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
import android.widget.Toast;

import com.zalravel.obesitycancer.R;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.utils.Const;
import com.zalravel.obesitycancer.utils.CustomProgressDialog;
import com.zalravel.obesitycancer.utils.NetworkUtil;
import com.zalravel.obesitycancer.utils.SessionManager;
import com.zalravel.obesitycancer.viewmodels.PreDiabetesViewModel;

public class HelpFragment extends Fragment {

    private PreDiabetesViewModel mViewModel;
    private ScoresModel scoresModel;
    SessionManager session;
    /**
     * Static, so it is shared across instances of this class and overwritten from the session in
     * each onCreateView.
     */
    private static String accessToken = "";
    TextView contactus,maintext9,maintext10,or,help_email;
    private CustomProgressDialog customProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_help,container,false);


        maintext9 = (TextView) view.findViewById(R.id.maintext9);
        or = (TextView) view.findViewById(R.id.or);
        help_email = (TextView) view.findViewById(R.id.help_email);
        // Must come after maintext9 is found, since getHelpContent writes into it; it uses none of
        // the view-model or session fields, which are set only below.
        getHelpContent(scoresModel);

        mViewModel = ViewModelProviders.of(this).get(PreDiabetesViewModel.class);
        mViewModel.init();

        session = new SessionManager(getContext());
        accessToken = session.getToken();
        customProgressDialog = new CustomProgressDialog(getActivity());
        scoresModel = new ScoresModel();
        scoresModel.setAppId("YOUR_APP_ID");
        scoresModel.setAppVersion(Const.APP_VERSION);

        // Any status string other than Wifi or Mobile is treated as offline.
        String status = NetworkUtil.getConnectivityStatusString(getActivity());
        if (status.equals("Wifi") || status.equals("Mobile")) {
            Log.d("HelpFragment", "Help Data: " + session.getHelp());
            if(session.getHelp() != ""){
                String values = session.getHelp();
                String[] stringArray = values.split("\n");
                Log.d("HelpFragment", "String array length : "+ stringArray.length);
                for(int i = 0; i<stringArray.length ; i++){
                }
            }
        }else {
            Toast.makeText(getActivity(), getString(R.string.check_internet), Toast.LENGTH_LONG).show();
        }

        return view;
    }

    private void getHelpContent(ScoresModel scoresModel) {
        String overview = "Bladder cancer is one of the most common cancers, affecting approximately 68,000 adults in the United States each year. Bladder cancer occurs in men more frequently than it does in women and usually affects older adults.";
        String earlyStage = "About seven out of every 10 bladder cancers diagnosed start out at an early stage \u2014 when bladder cancer is highly treatable. However, even early-stage bladder cancer may recur in the bladder. For this reason, people with bladder cancer typically need follow-up tests for years after treatment to look for bladder cancer that recurs or advances to a higher stage.";
        // List items start with a tab and spaces so they read as an indented list in the text
        // view.
        String symptoms = "Symptoms"+"\n\n"+"Bladder cancer signs and symptoms may include:"+"\n\n"+"\t    Blood in urine (hematuria)\n" +
                "\t    Painful urination\n" +
                "\t    Pelvic pain\n";
        String hematuria = "If you have hematuria, your urine appears bright red or cola colored. Sometimes, urine may not look any different, but blood in urine may be detected during a microscopic exam of the urine.";
        String otherSymptoms = "People with bladder cancer might also experience:"+"\n\n"+"\t    Back pain\n" +
                "\t    Frequent urination\n";
        String chemicalsQuestion = "What chemicals can cause bladder cancer?";
        String chemicalsAnswer = "Exposure to certain chemicals, especially those chemicals linked to bladder cancer risk include arsenic and chemicals used in the manufacture of dyes, rubber, leather, textiles and paint products.";

        // Parts are joined with a blank line between each pair and none after the last. symptoms
        // and otherSymptoms already end in a newline, so after each of them three newlines in a
        // row leave two empty lines before the next part.
        StringBuilder builder = new StringBuilder();
        builder.append(overview);
        builder.append("\n"+"\n");
        builder.append(earlyStage);
        builder.append("\n"+"\n");
        builder.append(symptoms);
        builder.append("\n"+"\n");
        builder.append(hematuria);
        builder.append("\n"+"\n");
        builder.append(otherSymptoms);
        builder.append("\n"+"\n");
        builder.append(chemicalsQuestion);
        builder.append("\n"+"\n");
        builder.append(chemicalsAnswer);

        // setText replaces the view's layout text with the whole built string in one call.
        maintext9.setText(builder.toString());
    }

}
