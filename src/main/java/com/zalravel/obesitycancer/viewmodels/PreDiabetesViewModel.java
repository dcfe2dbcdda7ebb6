/*
 * Gives screens a ViewModel that forwards login, registration, score and content requests to one
 * shared repository instance. init must run before any request method, since they all dereference
 * the repository field it sets. Each request method hands back the repository's MutableLiveData
 * directly, so callers observe results the repository produces.
 */
package com.zalravel.obesitycancer.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zalravel.obesitycancer.model.ContentStandardResponse;
import com.zalravel.obesitycancer.model.ScoresModel;
import com.zalravel.obesitycancer.model.StandardResponse;
import com.zalravel.obesitycancer.model.UserModel;
import com.zalravel.obesitycancer.repositories.PrediabetesRepository;

import java.util.List;

public class PreDiabetesViewModel extends ViewModel {

    private MutableLiveData<PrediabetesRepository> mutableLiveData;
    private PrediabetesRepository prediabetesRepository;

    public void init(){
        // The guard checks the holder rather than the repository, so calling init each time a
        // screen is created keeps the instance already set up.
        if(mutableLiveData != null){
            return;
        }
        prediabetesRepository = PrediabetesRepository.getInstance();
        mutableLiveData = new MutableLiveData<>();
        // The live data carries the repository itself, not a result, and exposes it through
        // getLiveData.
        mutableLiveData.setValue(prediabetesRepository);
    }

    public LiveData<PrediabetesRepository> getLiveData(){
        return mutableLiveData;
    }

    public MutableLiveData<StandardResponse> userLogin(final UserModel tUserModel) {
        return prediabetesRepository.userLogin(tUserModel);
    }

    public MutableLiveData<StandardResponse> registerUser(final UserModel tUserModel) {
        return prediabetesRepository.registerUser(tUserModel);
    }

    public MutableLiveData<StandardResponse> addScore(final ScoresModel tScoresModel, String token) {
        return prediabetesRepository.addScore(tScoresModel, token);
    }

    public MutableLiveData<List<ScoresModel>> getScore(ScoresModel model, String token) {
        return prediabetesRepository.getScore(model, token);
    }

    public MutableLiveData<ContentStandardResponse> getHelp(ScoresModel model, String token) {
        return prediabetesRepository.getHelp(model, token);
    }

    public MutableLiveData<ContentStandardResponse> getAbout(ScoresModel model, String token) {
        return prediabetesRepository.getAbout(model, token);
    }

}
