/*
 * Lists "best of" titles as a RecyclerView of text rows, and tapping a row opens FilmListActivity
 * with a slide transition and the row's index. The theme mode is read from the Database once, at
 * construction. A mode of "0" switches every row to a white background with black text.
 */
package com.example.filmler.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.filmler.R;
import com.example.filmler.activity.FilmListActivity;
import com.example.filmler.database.Database;

import java.util.List;

public class BestOfFilmAdapter extends RecyclerView.Adapter<BestOfFilmAdapter.MyViewHolder> {

    private List<String> bestOfFilmList;
    private Activity activity;
    /**
     * Theme flag, taken as the text after " _ " in the first listTheme entry, so "x _ 0" gives
     * "0". The list must be non-empty and that entry must contain the separator, or the
     * constructor throws.
     */
    private String mode;


    public BestOfFilmAdapter(List<String> bestOfFilmList,Activity activity){
        this.bestOfFilmList=bestOfFilmList;
        this.activity=activity;

        mode=new Database(activity).listTheme().get(0).split(" _ ")[1];
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_best_of_film,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The mode is fixed for the life of the adapter, so all rows get the same colors and a
        // recycled holder never has them undone.
        if (mode.equals("0")){
            holder.txtBestOfTitle.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
            holder.txtBestOfTitle.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        }

        holder.txtBestOfTitle.setText(bestOfFilmList.get(position));

        holder.txtBestOfTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, FilmListActivity.class);
                // The extra pairs a fixed 3 with the row index captured at bind time.
                // CategoryAdapter sends 0 in the first slot instead.
                intent.putExtra("data",new int[]{3,position});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

            }
        });
    }

    @Override
    public int getItemCount() {
        return bestOfFilmList.size();
    }


    /**
     * Finds the title view once per inflated row, so binding does no id lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtBestOfTitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtBestOfTitle=itemView.findViewById(R.id.txtBestOfTitle);

        }
    }
}
