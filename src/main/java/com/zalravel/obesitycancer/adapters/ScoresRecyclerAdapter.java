/*
 * Binds a list of score records to RecyclerView rows, each inflated from R.layout.score_recycler
 * with a score view and a time view. The adapter keeps the list it is given, so its owner changes
 * the rows by editing that same list and then calling notifyDataSetChanged.
 */
package com.zalravel.obesitycancer.adapters;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravel.obesitycancer.R;
import com.zalravel.obesitycancer.model.ScoresModel;

import java.util.List;

public class ScoresRecyclerAdapter extends RecyclerView.Adapter<ScoresRecyclerAdapter.ScoreViewHolder> {

    private List<ScoresModel> listScores;

    public class ScoreViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView textViewScore,textViewTime;

        public ScoreViewHolder(View view) {
            super(view);
            textViewScore = (AppCompatTextView) view.findViewById(R.id.textViewScore);
            textViewTime = (AppCompatTextView) view.findViewById(R.id.textViewTime);
        }
    }


    /**
     * Stores the caller's list itself, so clearing or refilling it elsewhere changes what
     * getItemCount and onBindViewHolder see.
     */
    public ScoresRecyclerAdapter(List<ScoresModel> listScores) {
        this.listScores = listScores;
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.score_recycler, parent, false);

        return new ScoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        holder.textViewTime.setText(listScores.get(position).getDateTime());
        holder.textViewScore.setText(listScores.get(position).getScore());
        // Logs each bound row with the score as tag and the list size in the message.
        Log.v(listScores.get(position).getScore(),"SCORE IS"+listScores.size());
        Log.v(listScores.get(position).getDateTime(),"TIME IS"+listScores.size());
    }

    @Override
    public int getItemCount() {
        Log.v(ScoresRecyclerAdapter.class.getSimpleName(),""+listScores.size());

        return listScores.size();
    }
}
