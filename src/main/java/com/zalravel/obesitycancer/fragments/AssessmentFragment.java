/*
 * Runs a 36-question risk questionnaire: it adds up a score from the checked radio buttons, shows
 * a high-risk or low-risk verdict and stores the result. onCreateView binds every option button,
 * builds the helper objects and attaches the single click listener, then creates the view model
 * and reads the session token. On each press the listener turns every question into a
 * QuestionAnswers entry, sums the score and fills a ScoresModel. It then picks a path. Offline, it
 * writes the score to the local scores database with flag 0. Online, it posts the score through
 * the view model, logging in first when the session has no token, and stores it locally with flag
 * 1 after a SUCCESS reply. The session, the view model, the scores model and the answer list are
 * fields that every press reuses.
 */
package com.zalravel.obesitycancer.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravel.obesitycancer.R;
import com.zalravel.obesitycancer.helpers.Datasync;
import com.zalravel.obesitycancer.interfaces.ApiInterface;
import com.zalravel.obesitycancer.model.LoggedInUser;
import com.zalravel.obesitycancer.model.QuestionAnswers;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.model.User;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.sql.DatabaseHelper;
import com.zalravel.obesitycancer.sql.DatabaseHelperScores;
import com.zalravel.obesitycancer.utils.Const;
import com.zalravel.obesitycancer.utils.CustomProgressDialog;
import com.zalravel.obesitycancer.utils.NetworkUtil;
import com.zalravel.obesitycancer.utils.SessionManager;
import com.zalravel.obesitycancer.viewmodels.PreDiabetesViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Each press of the display button rebuilds all answers and the total from the current radio
 * button states, so the fragment keeps no per-question state of its own between presses.
 */
public class AssessmentFragment extends Fragment {

    private static final String TAG = "AssessmentFragment";
    /**
     * Static, so every instance of this fragment in the process shares one value. It starts empty,
     * is loaded from the session in onCreateView and is read again on each online press, so a
     * token the session gained after the view was created is picked up.
     */
    private static String accessToken = "";

    /**
     * One field per answer option, named q<question>option<n>. Most questions have two options;
     * questions 1 and 19 have five, question 6 has four and question 7 has three. The click
     * handler tests each group with an if/else chain, so only the first checked option of a
     * question is recorded and scored.
     */
    private RadioButton q1option1, q1option2, q1option3, q1option4, q1option5;
    private RadioButton q2option1, q2option2;
    private RadioButton q3option1, q3option2;
    private RadioButton q4option1, q4option2;
    private RadioButton q5option1, q5option2;
    private RadioButton q6option1, q6option2, q6option3, q6option4;
    private RadioButton q7option1, q7option2, q7option3;
    private RadioButton q8option1, q8option2;
    private RadioButton q9option1, q9option2;
    private RadioButton q10option1, q10option2;
    private RadioButton q11option1, q11option2;
    private RadioButton q12option1, q12option2;
    private RadioButton q13option1, q13option2;
    private RadioButton q14option1, q14option2;
    private RadioButton q15option1, q15option2;
    private RadioButton q16option1, q16option2;
    private RadioButton q17option1, q17option2;
    private RadioButton q18option1, q18option2;
    private RadioButton q19option1, q19option2, q19option3, q19option4, q19option5;
    private RadioButton q20option1, q20option2;
    private RadioButton q21option1, q21option2;
    private RadioButton q22option1, q22option2;
    private RadioButton q23option1, q23option2;
    private RadioButton q24option1, q24option2;
    private RadioButton q25option1, q25option2;
    private RadioButton q26option1, q26option2;
    private RadioButton q27option1, q27option2;
    private RadioButton q28option1, q28option2;
    private RadioButton q29option1, q29option2;
    private RadioButton q30option1, q30option2;
    private RadioButton q31option1, q31option2;
    private RadioButton q32option1, q32option2;
    private RadioButton q33option1, q33option2;
    private RadioButton q34option1, q34option2;
    private RadioButton q35option1, q35option2;
    private RadioButton q36option1, q36option2;

    /**
     * Bound in onCreateView before addListenerOnButtonClick runs, because that method calls
     * setOnClickListener on this field directly.
     */
    private AppCompatButton button;
    /**
     * Receives the verdict message on each press. The same text is shown again in a Toast once the
     * score has been stored.
     */
    public TextView result;
    private DatabaseHelper databaseHelper;
    /**
     * Local scores store. The click handler writes a score here with flag 1 after a SUCCESS
     * upload, or with flag 0 when the device is offline.
     */
    private DatabaseHelperScores databaseHelperScores;

    /**
     * Receives the score string on every press.
     */
    private User user;
    /**
     * One instance reused by every press. Each press overwrites its id, date, app fields, score,
     * email, flag and answer list before it is uploaded or stored.
     */
    private ScoresModel scoresModel;
    private List<UserModel> listScores;
    private Datasync datasync;
    /**
     * Filled from a successful login response and handed to session.saveUserSession before the
     * score upload starts.
     */
    private LoggedInUser loggedInUser;

    /**
     * Decimal string form of the last computed total, for example "6". The same string goes into
     * both user and scoresModel.
     */
    private String score;

    private FragmentManager fr;
    /**
     * Holds the fragment itself. Inside the anonymous click listener, this refers to the listener,
     * so this field is what passes the fragment as the LiveData lifecycle owner.
     */
    private final Fragment fragment = this;

    /**
     * Created in onCreateView only after the listener is attached. That is enough, because the
     * listener reads the session only when a click happens after onCreateView has returned.
     */
    private SessionManager session;
    /**
     * Shown before any network call. Every reply branch of the login and add-score observers
     * dismisses it.
     */
    private CustomProgressDialog customProgressDialog;
    /**
     * Answer buffer that the click handler refills with one entry per question and hands to
     * scoresModel. It is cleared again once a score is stored locally or rejected by the server.
     */
    private List<QuestionAnswers> questionAnswersList = new ArrayList<>();
    private List<ScoresModel> scoresModelList;
    private ApiInterface apiInterface;
    /**
     * Carries the app id plus the session's email and password into the login request when no
     * token is stored.
     */
    private UserModel userModel;
    private AppCompatTextView textViewName;

    /**
     * Obtained through ViewModelProviders with this fragment as scope, so the same instance is
     * returned while the fragment's ViewModelStore lives. It supplies the userLogin and addScore
     * LiveData calls.
     */
    private PreDiabetesViewModel mViewModel;

    /**
     * Sets up everything the click handler depends on: views, helper objects, the listener, the
     * view model and the token. All of it runs before any click can reach the listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.activity_assessment, container, false);

        // myToast
        inflater.inflate(R.layout.toast_layout,
                (ViewGroup) view.findViewById(R.id.toast_root));

        // Must be bound before addListenerOnButtonClick, which attaches the listener to this
        // field.
        button = (AppCompatButton) view.findViewById(R.id.btnDisplay);

        // Binds the option fields and the result view that the click handler reads.
        initViews(view);
        // initObjects calls getActivity(), which returns the host activity here because
        // onCreateView runs while the fragment is attached.
        initObjects();
        addListenerOnButtonClick();

        // The view model must exist before any click, because both upload paths in the listener
        // call it.
        mViewModel = ViewModelProviders.of(this).get(PreDiabetesViewModel.class);
        mViewModel.init();
        session = new SessionManager(getContext());
        // Loads the shared static token early. The click handler still re-reads it from the
        // session before choosing between the login path and the direct upload.
        accessToken = session.getToken();
        Log.d(TAG, "Token: " + session.getToken());
        return view;
    }


    /**
     * Looks up each option button and the result view by id in the inflated layout. findViewById
     * returns null for an id the layout lacks, and the click handler would then throw when it
     * calls isChecked or setText on that field.
     */
    private void initViews(View view){
        q1option1 = (RadioButton) view.findViewById(R.id.q1option1);
        q1option2 = (RadioButton) view.findViewById(R.id.q1option2);
        q1option3 = (RadioButton) view.findViewById(R.id.q1option3);
        q1option4 = (RadioButton) view.findViewById(R.id.q1option4);
        q1option5 = (RadioButton) view.findViewById(R.id.q1option5);

        q2option1 = (RadioButton) view.findViewById(R.id.q2option1);
        q2option2 = (RadioButton) view.findViewById(R.id.q2option2);

        q3option1 = (RadioButton) view.findViewById(R.id.q3option1);
        q3option2 = (RadioButton) view.findViewById(R.id.q3option2);

        q4option1 = (RadioButton) view.findViewById(R.id.q4option1);
        q4option2 = (RadioButton) view.findViewById(R.id.q4option2);

        q5option1 = (RadioButton) view.findViewById(R.id.q5option1);
        q5option2 = (RadioButton) view.findViewById(R.id.q5option2);

        q6option1 = (RadioButton) view.findViewById(R.id.q6option1);
        q6option2 = (RadioButton) view.findViewById(R.id.q6option2);
        q6option3 = (RadioButton) view.findViewById(R.id.q6option3);
        q6option4 = (RadioButton) view.findViewById(R.id.q6option4);

        q7option1 = (RadioButton) view.findViewById(R.id.q7option1);
        q7option2 = (RadioButton) view.findViewById(R.id.q7option2);
        q7option3 = (RadioButton) view.findViewById(R.id.q7option3);

        q8option1 = (RadioButton) view.findViewById(R.id.q8option1);
        q8option2 = (RadioButton) view.findViewById(R.id.q8option2);

        q9option1 = (RadioButton) view.findViewById(R.id.q9option1);
        q9option2 = (RadioButton) view.findViewById(R.id.q9option2);

        q10option1 = (RadioButton) view.findViewById(R.id.q10option1);
        q10option2 = (RadioButton) view.findViewById(R.id.q10option2);

        q11option1 = (RadioButton) view.findViewById(R.id.q11option1);
        q11option2 = (RadioButton) view.findViewById(R.id.q11option2);

        q12option1 = (RadioButton) view.findViewById(R.id.q12option1);
        q12option2 = (RadioButton) view.findViewById(R.id.q12option2);

        q13option1 = (RadioButton) view.findViewById(R.id.q13option1);
        q13option2 = (RadioButton) view.findViewById(R.id.q13option2);

        q14option1 = (RadioButton) view.findViewById(R.id.q14option1);
        q14option2 = (RadioButton) view.findViewById(R.id.q14option2);

        q15option1 = (RadioButton) view.findViewById(R.id.q15option1);
        q15option2 = (RadioButton) view.findViewById(R.id.q15option2);

        q16option1 = (RadioButton) view.findViewById(R.id.q16option1);
        q16option2 = (RadioButton) view.findViewById(R.id.q16option2);

        q17option1 = (RadioButton) view.findViewById(R.id.q17option1);
        q17option2 = (RadioButton) view.findViewById(R.id.q17option2);

        q18option1 = (RadioButton) view.findViewById(R.id.q18option1);
        q18option2 = (RadioButton) view.findViewById(R.id.q18option2);

        q19option1 = (RadioButton) view.findViewById(R.id.q19option1);
        q19option2 = (RadioButton) view.findViewById(R.id.q19option2);
        q19option3 = (RadioButton) view.findViewById(R.id.q19option3);
        q19option4 = (RadioButton) view.findViewById(R.id.q19option4);
        q19option5 = (RadioButton) view.findViewById(R.id.q19option5);

        q20option1 = (RadioButton) view.findViewById(R.id.q20option1);
        q20option2 = (RadioButton) view.findViewById(R.id.q20option2);

        q21option1 = (RadioButton) view.findViewById(R.id.q21option1);
        q21option2 = (RadioButton) view.findViewById(R.id.q21option2);

        q22option1 = (RadioButton) view.findViewById(R.id.q22option1);
        q22option2 = (RadioButton) view.findViewById(R.id.q22option2);

        q23option1 = (RadioButton) view.findViewById(R.id.q23option1);
        q23option2 = (RadioButton) view.findViewById(R.id.q23option2);

        q24option1 = (RadioButton) view.findViewById(R.id.q24option1);
        q24option2 = (RadioButton) view.findViewById(R.id.q24option2);

        q25option1 = (RadioButton) view.findViewById(R.id.q25option1);
        q25option2 = (RadioButton) view.findViewById(R.id.q25option2);

        q26option1 = (RadioButton) view.findViewById(R.id.q26option1);
        q26option2 = (RadioButton) view.findViewById(R.id.q26option2);

        q27option1 = (RadioButton) view.findViewById(R.id.q27option1);
        q27option2 = (RadioButton) view.findViewById(R.id.q27option2);

        q28option1 = (RadioButton) view.findViewById(R.id.q28option1);
        q28option2 = (RadioButton) view.findViewById(R.id.q28option2);

        q29option1 = (RadioButton) view.findViewById(R.id.q29option1);
        q29option2 = (RadioButton) view.findViewById(R.id.q29option2);

        q30option1 = (RadioButton) view.findViewById(R.id.q30option1);
        q30option2 = (RadioButton) view.findViewById(R.id.q30option2);

        q31option1 = (RadioButton) view.findViewById(R.id.q31option1);
        q31option2 = (RadioButton) view.findViewById(R.id.q31option2);

        q32option1 = (RadioButton) view.findViewById(R.id.q32option1);
        q32option2 = (RadioButton) view.findViewById(R.id.q32option2);

        q33option1 = (RadioButton) view.findViewById(R.id.q33option1);
        q33option2 = (RadioButton) view.findViewById(R.id.q33option2);

        q34option1 = (RadioButton) view.findViewById(R.id.q34option1);
        q34option2 = (RadioButton) view.findViewById(R.id.q34option2);

        q35option1 = (RadioButton) view.findViewById(R.id.q35option1);
        q35option2 = (RadioButton) view.findViewById(R.id.q35option2);

        q36option1 = (RadioButton) view.findViewById(R.id.q36option1);
        q36option2 = (RadioButton) view.findViewById(R.id.q36option2);

        result=(TextView) view.findViewById(R.id.result);
    }
    /**
     * Passes the application context, not the activity, to both database helpers. It also creates
     * the empty model objects and lists that the click handler fills. It must run while the
     * fragment is attached, since every helper here is built from getActivity().
     */
    private void initObjects() {
        databaseHelper = new DatabaseHelper(getActivity().getApplicationContext());
        databaseHelperScores = new DatabaseHelperScores(getActivity().getApplicationContext());
        user = new User();
        userModel = new UserModel();
        scoresModel = new ScoresModel();
        datasync = new Datasync(getActivity());
        loggedInUser = new LoggedInUser();
        customProgressDialog = new CustomProgressDialog(getActivity());
        listScores = new ArrayList<>();
        scoresModelList = new ArrayList<>();
    }

    /**
     * Installs the one click listener that scores the form and saves the result.
     * setOnClickListener replaces any earlier listener, so calling this method again does not
     * stack handlers.
     */
    public void addListenerOnButtonClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole-number running total. A fully answered form ranges from 0 to 36: questions
                // 3 to 36 are scored, question 19 adds up to 3 and each of the other 33 adds at
                // most 1.
                int totalScore = 0;

                // questions 1 and 2 are recorded but not scored
                QuestionAnswers questionAnswers1 = new QuestionAnswers();
                if(q1option1.isChecked()){
                    questionAnswers1.setAnswer(q1option1.getText().toString()); }
                else if(q1option2.isChecked()){
                    questionAnswers1.setAnswer(q1option2.getText().toString()); }
                else if(q1option3.isChecked()){
                    questionAnswers1.setAnswer(q1option3.getText().toString()); }
                else if(q1option4.isChecked()){
                    questionAnswers1.setAnswer(q1option4.getText().toString()); }
                else if(q1option5.isChecked()) {
                    questionAnswers1.setAnswer(q1option5.getText().toString()); }
                // The question id is set even when no option is checked. An unanswered question
                // still yields an entry with its id and no answer set, and adds nothing to the
                // total.
                questionAnswers1.setQuestionId(1);

                QuestionAnswers questionAnswers2 = new QuestionAnswers();
                if(q2option1.isChecked()){
                    questionAnswers2.setAnswer(q2option1.getText().toString()); }
                else if(q2option2.isChecked()){
                    questionAnswers2.setAnswer(q2option2.getText().toString());          }
                questionAnswers2.setQuestionId(2);

                QuestionAnswers questionAnswers3 = new QuestionAnswers();
                // The option that adds 1 differs from question to question. For most two-option
                // questions it is the first, as here; in questions 5, 14 and 15 it is the second.
                if(q3option1.isChecked()){
                    totalScore += 1;
                    questionAnswers3.setAnswer(q3option1.getText().toString()); }
                else if(q3option2.isChecked()) {
                    // Adding 0 leaves the total unchanged. The branch is still needed to record
                    // the chosen answer text.
                    totalScore += 0;
                    questionAnswers3.setAnswer(q3option2.getText().toString()); }
                questionAnswers3.setQuestionId(3);

                QuestionAnswers questionAnswers4 = new QuestionAnswers();
                if(q4option1.isChecked()) {
                    totalScore += 1;
                    questionAnswers4.setAnswer(q4option1.getText().toString()); }
                else if(q4option2.isChecked()) {
                    totalScore += 0;
                    questionAnswers4.setAnswer(q4option2.getText().toString()); }
                questionAnswers4.setQuestionId(4);

                QuestionAnswers questionAnswers5 = new QuestionAnswers();
                // Reversed scoring: the first option adds nothing and the second adds 1.
                if(q5option1.isChecked()) {
                    totalScore += 0;
                    questionAnswers5.setAnswer(q5option1.getText().toString()); }
                else if(q5option2.isChecked()){
                    totalScore += 1;
                    questionAnswers5.setAnswer(q5option2.getText().toString());}
                questionAnswers5.setQuestionId(5);

                QuestionAnswers questionAnswers6 = new QuestionAnswers();
                // Any of the first three options adds 1 and only the fourth adds 0, so this
                // question contributes at most 1, whichever of the three is checked.
                if(q6option1.isChecked()){
                    totalScore += 1;
                    questionAnswers6.setAnswer(q6option1.getText().toString()); }
                else if(q6option2.isChecked()){
                    totalScore += 1;
                    questionAnswers6.setAnswer(q6option2.getText().toString()); }
                else if(q6option3.isChecked()){
                    totalScore += 1;
                    questionAnswers6.setAnswer(q6option3.getText().toString()); }
                else if(q6option4.isChecked()) {
                    totalScore += 0;
                    questionAnswers6.setAnswer(q6option4.getText().toString()); }
                questionAnswers6.setQuestionId(6);

                QuestionAnswers questionAnswers7 = new QuestionAnswers();
                if(q7option1.isChecked()){
                    totalScore += 0;
                    questionAnswers7.setAnswer(q7option1.getText().toString()); }
                else if(q7option2.isChecked()){
                    // totalScore is an int, so Java's compound assignment narrows (totalScore +
                    // 0.5) back to int by truncation. From 3 it computes 3.5 and stores 3, leaving
                    // the total as it was, so this option scores the same as the first one.
                    totalScore += 0.5;
                    questionAnswers7.setAnswer(q7option2.getText().toString()); }
                else if(q7option3.isChecked()){
                    totalScore += 1;
                    questionAnswers7.setAnswer(q7option3.getText().toString()); }
                questionAnswers7.setQuestionId(7);

                QuestionAnswers questionAnswers8 = new QuestionAnswers();
                if(q8option1.isChecked()){
                    totalScore += 1;
                    questionAnswers8.setAnswer(q8option1.getText().toString()); }
                else if(q8option2.isChecked()){
                    totalScore += 0;
                    questionAnswers8.setAnswer(q8option2.getText().toString());}
                questionAnswers8.setQuestionId(8);


                QuestionAnswers questionAnswers9 = new QuestionAnswers();
                if(q9option1.isChecked()){
                    totalScore += 1;
                    questionAnswers9.setAnswer(q9option1.getText().toString()); }
                else if(q9option2.isChecked()){
                    totalScore += 0;
                    questionAnswers9.setAnswer(q9option2.getText().toString());}
                questionAnswers9.setQuestionId(9);

                QuestionAnswers questionAnswers10 = new QuestionAnswers();
                if(q10option1.isChecked()){
                    totalScore += 1;
                    questionAnswers10.setAnswer(q10option1.getText().toString()); }
                else if(q10option2.isChecked()){
                    totalScore += 0;
                    questionAnswers10.setAnswer(q10option2.getText().toString());}
                questionAnswers10.setQuestionId(10);


                QuestionAnswers questionAnswers11 = new QuestionAnswers();
                if(q11option1.isChecked()){
                    totalScore += 1;
                    questionAnswers11.setAnswer(q11option1.getText().toString()); }
                else if(q11option2.isChecked()){
                    totalScore += 0;
                    questionAnswers11.setAnswer(q11option2.getText().toString());}
                questionAnswers11.setQuestionId(11);

                QuestionAnswers questionAnswers12 = new QuestionAnswers();
                if(q12option1.isChecked()){
                    totalScore += 1;
                    questionAnswers12.setAnswer(q12option1.getText().toString()); }
                else if(q12option2.isChecked()){
                    totalScore += 0;
                    questionAnswers12.setAnswer(q12option2.getText().toString());}
                questionAnswers12.setQuestionId(12);

                QuestionAnswers questionAnswers13 = new QuestionAnswers();
                if(q13option1.isChecked()){
                    totalScore += 1;
                    questionAnswers13.setAnswer(q13option1.getText().toString()); }
                else if(q13option2.isChecked()){
                    totalScore += 0;
                    questionAnswers13.setAnswer(q13option2.getText().toString());}
                questionAnswers13.setQuestionId(13);

                QuestionAnswers questionAnswers14 = new QuestionAnswers();
                // Questions 14 and 15 are scored like question 5: only the second option adds 1.
                if(q14option1.isChecked()){
                    totalScore += 0;
                    questionAnswers14.setAnswer(q14option1.getText().toString()); }
                else if(q14option2.isChecked()){
                    totalScore += 1;
                    questionAnswers14.setAnswer(q14option2.getText().toString());}
                questionAnswers14.setQuestionId(14);

                QuestionAnswers questionAnswers15 = new QuestionAnswers();
                if(q15option1.isChecked()){
                    totalScore += 0;
                    questionAnswers15.setAnswer(q15option1.getText().toString()); }
                else if(q15option2.isChecked()){
                    totalScore += 1;
                    questionAnswers15.setAnswer(q15option2.getText().toString());}
                questionAnswers15.setQuestionId(15);

                QuestionAnswers questionAnswers16 = new QuestionAnswers();
                if(q16option1.isChecked()){
                    totalScore += 1;
                    questionAnswers16.setAnswer(q16option1.getText().toString()); }
                else if(q16option2.isChecked()){
                    totalScore += 0;
                    questionAnswers16.setAnswer(q16option2.getText().toString());}
                questionAnswers16.setQuestionId(16);

                QuestionAnswers questionAnswers17 = new QuestionAnswers();
                if(q17option1.isChecked()){
                    totalScore += 1;
                    questionAnswers17.setAnswer(q17option1.getText().toString()); }
                else if(q17option2.isChecked()){
                    totalScore += 0;
                    questionAnswers17.setAnswer(q17option2.getText().toString());}
                questionAnswers17.setQuestionId(17);

                QuestionAnswers questionAnswers18 = new QuestionAnswers();
                if(q18option1.isChecked()){
                    totalScore += 1;
                    questionAnswers18.setAnswer(q18option1.getText().toString()); }
                else if(q18option2.isChecked()){
                    totalScore += 0;
                    questionAnswers18.setAnswer(q18option2.getText().toString());}
                questionAnswers18.setQuestionId(18);

                QuestionAnswers questionAnswers19 = new QuestionAnswers();
                // Graded question: options one to five add 0, 1, 2, 3 and 3. The fourth and fifth
                // options count the same, and this question alone can move a total of 2 (low risk)
                // to 5 (high risk).
                if(q19option1.isChecked()) {
                    totalScore += 0;
                    questionAnswers19.setAnswer(q19option1.getText().toString()); }
                else if(q19option2.isChecked()) {
                    totalScore += 1;
                    questionAnswers19.setAnswer(q19option2.getText().toString()); }
                else if(q19option3.isChecked()) {
                    totalScore += 2;
                    questionAnswers19.setAnswer(q19option3.getText().toString()); }
                else if(q19option4.isChecked()) {
                    totalScore += 3;
                    questionAnswers19.setAnswer(q19option4.getText().toString()); }
                else if(q19option5.isChecked()){
                    totalScore += 3;
                    questionAnswers19.setAnswer(q19option5.getText().toString());}
                questionAnswers19.setQuestionId(19);

                QuestionAnswers questionAnswers20 = new QuestionAnswers();
                if(q20option1.isChecked()){
                    totalScore += 1;
                    questionAnswers20.setAnswer(q20option1.getText().toString()); }
                else if(q20option2.isChecked()){
                    totalScore += 0;
                    questionAnswers20.setAnswer(q20option2.getText().toString());}
                questionAnswers20.setQuestionId(20);


                QuestionAnswers questionAnswers21= new QuestionAnswers();
                if(q21option1.isChecked()){
                    totalScore += 1;
                    questionAnswers21.setAnswer(q21option1.getText().toString()); }
                else if(q21option2.isChecked()){
                    totalScore += 0;
                    questionAnswers21.setAnswer(q21option2.getText().toString());}
                questionAnswers21.setQuestionId(21);



                QuestionAnswers questionAnswers22 = new QuestionAnswers();
                if(q22option1.isChecked()){
                    totalScore += 1;
                    questionAnswers22.setAnswer(q22option1.getText().toString()); }
                else if(q22option2.isChecked()){
                    totalScore += 0;
                    questionAnswers22.setAnswer(q22option2.getText().toString());}
                questionAnswers22.setQuestionId(22);

                QuestionAnswers questionAnswers23 = new QuestionAnswers();
                if(q23option1.isChecked()){
                    totalScore += 1;
                    questionAnswers23.setAnswer(q23option1.getText().toString()); }
                else if(q23option2.isChecked()){
                    totalScore += 0;
                    questionAnswers23.setAnswer(q23option2.getText().toString());}
                questionAnswers23.setQuestionId(23);

                QuestionAnswers questionAnswers24 = new QuestionAnswers();
                if(q24option1.isChecked()){
                    totalScore += 1;
                    questionAnswers24.setAnswer(q24option1.getText().toString()); }
                else if(q24option2.isChecked()){
                    totalScore += 0;
                    questionAnswers24.setAnswer(q24option2.getText().toString());}
                questionAnswers24.setQuestionId(24);


                QuestionAnswers questionAnswers25 = new QuestionAnswers();
                if(q25option1.isChecked()){
                    totalScore += 1;
                    questionAnswers25.setAnswer(q25option1.getText().toString()); }
                else if(q25option2.isChecked()){
                    totalScore += 0;
                    questionAnswers25.setAnswer(q25option2.getText().toString());}
                questionAnswers25.setQuestionId(25);


                QuestionAnswers questionAnswers26 = new QuestionAnswers();
                if(q26option1.isChecked()){
                    totalScore += 1;
                    questionAnswers26.setAnswer(q26option1.getText().toString()); }
                else if(q26option2.isChecked()){
                    totalScore += 0;
                    questionAnswers26.setAnswer(q26option2.getText().toString());}
                questionAnswers26.setQuestionId(26);

                QuestionAnswers questionAnswers27 = new QuestionAnswers();
                if(q27option1.isChecked()){
                    totalScore += 1;
                    questionAnswers27.setAnswer(q27option1.getText().toString()); }
                else if(q27option2.isChecked()){
                    totalScore += 0;
                    questionAnswers27.setAnswer(q27option2.getText().toString()); }
                questionAnswers27.setQuestionId(27);

                QuestionAnswers questionAnswers28 = new QuestionAnswers();
                if(q28option1.isChecked()){
                    totalScore += 1;
                    questionAnswers28.setAnswer(q28option1.getText().toString()); }
                else if(q28option2.isChecked()){
                    totalScore += 0;
                    questionAnswers28.setAnswer(q28option2.getText().toString());}
                questionAnswers28.setQuestionId(28);


                QuestionAnswers questionAnswers29 = new QuestionAnswers();
                if(q29option1.isChecked()){
                    totalScore += 1;
                    questionAnswers29.setAnswer(q29option1.getText().toString()); }
                else if(q29option2.isChecked()){
                    totalScore += 0;
                    questionAnswers29.setAnswer(q29option2.getText().toString());}
                questionAnswers29.setQuestionId(29);

                QuestionAnswers questionAnswers30 = new QuestionAnswers();

                if(q30option1.isChecked()){
                    totalScore += 1;
                    questionAnswers30.setAnswer(q30option1.getText().toString());
                }
                else if(q30option2.isChecked()){ totalScore += 0;
                    questionAnswers30.setAnswer(q30option2.getText().toString());
                }
                questionAnswers30.setQuestionId(30);

                QuestionAnswers questionAnswers31 = new QuestionAnswers();
                if(q31option1.isChecked()){
                    totalScore += 1;
                    questionAnswers31.setAnswer(q31option1.getText().toString()); }
                else if(q31option2.isChecked()){
                    totalScore += 0;
                    questionAnswers31.setAnswer(q31option2.getText().toString());}
                questionAnswers31.setQuestionId(31);

                QuestionAnswers questionAnswers32 = new QuestionAnswers();
                if(q32option1.isChecked()){
                    totalScore += 1;
                    questionAnswers32.setAnswer(q32option1.getText().toString()); }
                else if(q32option2.isChecked()){
                    totalScore += 0;
                    questionAnswers32.setAnswer(q32option2.getText().toString());}
                questionAnswers32.setQuestionId(32);

                QuestionAnswers questionAnswers33 = new QuestionAnswers();
                if(q33option1.isChecked()){
                    totalScore += 1;
                    questionAnswers33.setAnswer(q33option1.getText().toString()); }
                else if(q33option2.isChecked()){
                    totalScore += 0;
                    questionAnswers33.setAnswer(q33option2.getText().toString());}
                questionAnswers33.setQuestionId(33);

                QuestionAnswers questionAnswers34 = new QuestionAnswers();

                if(q34option1.isChecked()){
                    totalScore += 1;
                    questionAnswers34.setAnswer(q34option1.getText().toString());
                }
                else if(q34option2.isChecked()){ totalScore += 0;
                    questionAnswers34.setAnswer(q34option2.getText().toString());
                }
                questionAnswers34.setQuestionId(34);

                QuestionAnswers questionAnswers35 = new QuestionAnswers();

                if(q35option1.isChecked()){
                    totalScore += 1;
                    questionAnswers35.setAnswer(q35option1.getText().toString());
                }
                else if(q35option2.isChecked()){ totalScore += 0;
                    questionAnswers35.setAnswer(q35option2.getText().toString());
                }
                questionAnswers35.setQuestionId(35);

                QuestionAnswers questionAnswers36 = new QuestionAnswers();

                if(q36option1.isChecked()){
                    totalScore += 1;
                    questionAnswers36.setAnswer(q36option1.getText().toString());
                }
                else if(q36option2.isChecked()){ totalScore += 0;
                    questionAnswers36.setAnswer(q36option2.getText().toString());
                }
                questionAnswers36.setQuestionId(36);

                // A total of 5 or more is reported as high risk; anything lower is low risk. For
                // example, scoring options on questions 3, 4 and 6 give 3, which is low. Adding
                // question 19's fourth option gives 6, which is high. Question 7's middle option
                // would change neither total.
                if(totalScore>=5){
                    // Clearing first makes the view hold only this press's message instead of
                    // appending to the previous verdict.
                    result.setText("");
                    result.append("Your Total Score is: "+ totalScore+
                            ". High Risk. Based on the Risk Assessment, you are at high risk. Consult a Doctor / Physician immediately for attention!.");
                }

                else{
                    result.setText("");
                    result.append("Your Total Score is: "+ totalScore+
                            ". Low Risk. Congratulations, you are at low risk for obesity. However, your risk changes over time. Be sure to schedule regular check-ups with your doctor and take healthy steps toward preventing obesity.");

                }

                // Converts the int total to text, so 6 becomes "6". The string is stored in user
                // and later in scoresModel.
                score = Integer.toString(totalScore);
                user.setScore(score);
                user.setCreatedAt(user.getCreatedAt());

                // questionAnswersList is a field, not a local, so it is emptied here before each
                // press adds its 36 entries.
                questionAnswersList.clear();
                // Entries are added in the fixed sequence written here, one per question id from 1
                // to 36. After the clear above, the list therefore holds exactly 36 items, however
                // many questions were answered.
                questionAnswersList.add(questionAnswers1);
                questionAnswersList.add(questionAnswers2);
                questionAnswersList.add(questionAnswers3);
                questionAnswersList.add(questionAnswers4);
                questionAnswersList.add(questionAnswers5);
                questionAnswersList.add(questionAnswers6);
                questionAnswersList.add(questionAnswers7);
                questionAnswersList.add(questionAnswers8);
                questionAnswersList.add(questionAnswers9);
                questionAnswersList.add(questionAnswers10);
                questionAnswersList.add(questionAnswers11);
                questionAnswersList.add(questionAnswers13);
                questionAnswersList.add(questionAnswers12);
                questionAnswersList.add(questionAnswers14);
                questionAnswersList.add(questionAnswers15);
                questionAnswersList.add(questionAnswers16);
                questionAnswersList.add(questionAnswers17);
                questionAnswersList.add(questionAnswers18);
                questionAnswersList.add(questionAnswers19);
                questionAnswersList.add(questionAnswers20);
                questionAnswersList.add(questionAnswers21);
                questionAnswersList.add(questionAnswers22);
                questionAnswersList.add(questionAnswers23);
                questionAnswersList.add(questionAnswers24);
                questionAnswersList.add(questionAnswers25);
                questionAnswersList.add(questionAnswers26);
                questionAnswersList.add(questionAnswers27);
                questionAnswersList.add(questionAnswers28);
                questionAnswersList.add(questionAnswers29);
                questionAnswersList.add(questionAnswers30);
                questionAnswersList.add(questionAnswers31);
                questionAnswersList.add(questionAnswers32);
                questionAnswersList.add(questionAnswers33);
                questionAnswersList.add(questionAnswers34);
                questionAnswersList.add(questionAnswers35);
                questionAnswersList.add(questionAnswers36);
                // A fresh random UUID on every press gives each submission its own score id, even
                // though the same scoresModel object is reused.
                scoresModel.setScoreId(UUID.randomUUID().toString());
                // The timestamp is taken at the moment of the press, not when a server reply
                // arrives.
                scoresModel.setDateTime(NetworkUtil.getCurrentDate());
                // The same literal app id is also used for the login request and for the logged-in
                // user below. All three places carry this value.
                scoresModel.setAppId("2020025");
                scoresModel.setAppVersion(Const.APP_VERSION);
                scoresModel.setScore(score);
                scoresModel.setEmail(session.getEmail());
                // Flag 1 is set before the network check; the offline branch overwrites it with 0
                // before saving. A locally stored score therefore has flag 1 only if the server
                // answered SUCCESS, and flag 0 if it was saved while offline.
                scoresModel.setFlag(1);
                // Hands over the answer list field. The handler clears that field after a local
                // store or a rejected upload, and again at the start of the next press.
                scoresModel.setQuestionAnswers(questionAnswersList);

                Log.d(TAG, "Inserting Score Model: "+scoresModel);
                // Only the exact strings "Wifi" and "Mobile" count as online. Any other string
                // this call returns sends the press to the local-only branch at the end.
                String internetStatus = NetworkUtil.getConnectivityStatusString(getActivity());
                if (internetStatus.equals("Wifi") || internetStatus.equals("Mobile")) {
                    // Get User Score and add on cloud server
                    customProgressDialog.showProgressDialog();
                    // Re-read here instead of trusting the value from onCreateView, so a token
                    // that the session gained since then is used.
                    accessToken = session.getToken();
                    Log.d(TAG, "User saved Token: "+accessToken);
                    // When a login is needed, the score is posted only after the login reply
                    // arrives, because the addScore call sits inside the login observer. Posting
                    // both side by side would send the score with the still-empty token.
                    if(accessToken.equals("")){
                        // if access token is empty then login and add recent score and access token.
                        userModel.setAppId("2020025");
                        userModel.setEmail(session.getEmail());
                        // The credentials come from the stored session, not from the form, so this
                        // path relies on the session already holding an email and password.
                        userModel.setPassword(session.getPassword());
                        // The observer's lifecycle owner is this fragment, so a reply that comes
                        // after the fragment is gone is dropped.
                        mViewModel.userLogin(userModel).observe(fragment, response -> {
                            // A null login response is handled like a failed login: the dialog is
                            // dismissed, an error is logged and a generic snackbar is shown.
                            if(response!=null){
                                Log.d("Lead Data: ", "" + response.getResponse());
                                // Only the exact status string "SUCCESS" counts as a successful
                                // login; any other status takes the error branch.
                                if (response.getStatus().equals("SUCCESS")) {
                                    Log.d(TAG, "User successfully logged in on cloud server");
                                    UserModel userModel1 = response.getResponse();
                                    loggedInUser.setAppID("2020025");
                                    loggedInUser.setAppVersion(Const.APP_VERSION);
                                    loggedInUser.setEmailId(userModel1.getEmail());
                                    loggedInUser.setPassword(userModel1.getPassword());
                                    loggedInUser.setDisplayName(userModel1.getFirstName()+" "+userModel1.getLastName());
                                    // Saves the login result into the session, then reads the
                                    // token back from the session rather than from the response,
                                    // so addScore gets whatever token the session now holds.
                                    session.saveUserSession(loggedInUser);
                                    accessToken = session.getToken();
                                    // Nested inside the login callback so the upload starts only
                                    // after the session has been updated.
                                    mViewModel.addScore(scoresModel,accessToken).observe(fragment, res -> {
                                        if (res != null) {
                                            Log.d(TAG, " Add Score Result" + res.getResponse());
                                            // On SUCCESS the score is written to the local scores
                                            // table, still carrying flag 1, before the dialog
                                            // closes and the verdict is repeated in a long Toast.
                                            if (res.getStatus().equals("SUCCESS")) {
                                                databaseHelperScores.addScore(scoresModel);
                                                questionAnswersList.clear();
                                                customProgressDialog.dismissProgressDialog();
                                                Toast.makeText(getActivity(), result.getText(), Toast.LENGTH_LONG).show();
                                            } else {
                                                customProgressDialog.dismissProgressDialog();
                                                Log.d(TAG, "Score Error: " + res.getMessage());
                                                // v is the pressed button, which serves as the
                                                // snackbar's anchor view.
                                                customProgressDialog.snackBar(v, getString(R.string.something_wrong));
                                                questionAnswersList.clear(); }
                                        } else {
                                            customProgressDialog.dismissProgressDialog();
                                            customProgressDialog.snackBar(v, getString(R.string.something_wrong)); }
                                    });
                                } else {
                                    customProgressDialog.dismissProgressDialog();
                                    // The log line uses the bad_request string, while the user
                                    // sees the something_wrong message.
                                    Log.d(TAG, "Login Error: " +getString(R.string.bad_request));
                                    customProgressDialog.snackBar(v, getString(R.string.something_wrong));
                                }
                            }
                            else{
                                customProgressDialog.dismissProgressDialog();
                                Log.d(TAG, "Login Error: " +getString(R.string.bad_request));
                                customProgressDialog.snackBar(v, getString(R.string.something_wrong)); }
                        });
                    }else {
                        // Same handling as the add-score observer in the login branch, used when a
                        // token is already stored. The two copies handle replies identically, so a
                        // change to one belongs in both.
                        mViewModel.addScore(scoresModel,accessToken).observe(fragment, res -> {
                            if (res != null) {
                                Log.d(TAG, " Add Score Result" + res.getResponse());
                                if (res.getStatus().equals("SUCCESS")) {
                                    databaseHelperScores.addScore(scoresModel);
                                    questionAnswersList.clear();
                                    customProgressDialog.dismissProgressDialog();
                                    Toast.makeText(getActivity(), result.getText(), Toast.LENGTH_LONG).show();
                                } else {
                                    customProgressDialog.dismissProgressDialog();
                                    Log.d(TAG, "Score Error: " + res.getMessage());
                                    customProgressDialog.snackBar(v, getString(R.string.something_wrong));
                                    questionAnswersList.clear(); }
                            } else {
                                customProgressDialog.dismissProgressDialog();
                                customProgressDialog.snackBar(v, getString(R.string.something_wrong)); }
                        });
                    }
                } else {
                    // Offline path: no dialog and no server call. The score is stored at once and
                    // the verdict is shown immediately.
                    Log.d(TAG, "Score added on local DB " + scoresModel);
                    scoresModel.setFlag(0);
                    databaseHelperScores.addScore(scoresModel);
                    questionAnswersList.clear();
                    // This branch makes no network call, so the list can be cleared right after
                    // the local insert, before the Toast.
                    Toast.makeText(getActivity(), result.getText(), Toast.LENGTH_LONG).show(); }
            }
        });
    }

    /**
     * Builds a custom Toast from toast_layout with the given text and a fixed question-and-answer
     * icon, centred on screen. It needs an attached fragment, since every view and context here
     * comes from getActivity().
     */
    public void showToast(String msg) {
        Toast mToastToShow;

        // Inflate the Layout
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        View layout = layoutInflater.inflate(R.layout.toast_layout,
                (ViewGroup) getActivity().findViewById(R.id.toast_root));
        // toast_text and toast_image must both exist under the inflated layout; otherwise text or
        // image is null and the calls that follow throw.
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
        text.setText(msg);
        image.setImageResource(R.drawable.ic_question_answer_24dp);


        // Created on the application context and given the inflated layout as its custom view
        // instead of a plain text message.
        mToastToShow = new Toast(getActivity().getApplicationContext());
        // Centred with zero x and y offsets, so it appears in the middle of the screen.
        mToastToShow.setGravity(Gravity.CENTER, 0, 0);
        mToastToShow.setDuration(Toast.LENGTH_LONG);
        mToastToShow.setView(layout);
        mToastToShow.show();
    }

}
