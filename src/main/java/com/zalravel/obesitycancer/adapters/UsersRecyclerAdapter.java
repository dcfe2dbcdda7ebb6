/*
 * Binds a list of User records to rows of the same score_recycler layout that the score list uses.
 * Each user's score goes in the score view and its creation time in the time view. The adapter
 * keeps the list reference it is given, so edits to that list appear only after the owner calls a
 * notify method.
 */
package com.zalravel.obesitycancer.adapters;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravel.obesitycancer.R;
import com.zalravel.obesitycancer.model.User;

import java.util.List;

public class UsersRecyclerAdapter extends RecyclerView.Adapter<UsersRecyclerAdapter.UserViewHolder> {

    private List<User> listScores;

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView textViewScore,textViewTime;

        public UserViewHolder(View view) {
            super(view);
            textViewScore = (AppCompatTextView) view.findViewById(R.id.textViewScore);
            textViewTime = (AppCompatTextView) view.findViewById(R.id.textViewTime);
        }
    }


    /**
     * Keeps the caller's list itself; HistoryFragment passes its User list here.
     */
    public UsersRecyclerAdapter(List<User> listScores) {
        this.listScores = listScores;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.score_recycler, parent, false);

        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // getCreatedAt fills the view named for time, since the layout is shared with the score
        // adapter.
        holder.textViewTime.setText(listScores.get(position).getCreatedAt());
        holder.textViewScore.setText(listScores.get(position).getScore());
        Log.v(listScores.get(position).getScore(),"SCORE IS"+listScores.size());
        Log.v(listScores.get(position).getCreatedAt(),"TIME IS"+listScores.size());
    }

    @Override
    public int getItemCount() {
        Log.v(UsersRecyclerAdapter.class.getSimpleName(),""+listScores.size());

        return listScores.size();
    }
}
