/*
 * Binds a list of CareersJobs to career rows in a RecyclerView. Each row is inflated from the card
 * layout, and its title, department and location are filled from the job at that position. A tap
 * anywhere on the row is forwarded, with the row's position, to the listener given to
 * setOnItemClickListener. The adapter keeps the list object it is given rather than a copy, so
 * click positions index that same list, which getItem reads back.
 */
package com.tortenix.socialapp.careers;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.socialapp.R;
import com.tortenix.socialapp.listener.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for careers .
 */

public class CareersAdapter extends RecyclerView.Adapter<CareersAdapter.CareerObjectHolder> {

    /**
     * Replaced by the constructor argument, so the rows show the caller's own list object.
     */
    private List<CareersJobs> careersModelArray = new ArrayList<CareersJobs>();
    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private RecyclerItemClickListener recyclerItemClickListener;

    public CareersAdapter(List<CareersJobs> argCarrersModelArray) {
        careersModelArray = argCarrersModelArray;
    }

    public void setOnItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    @Override
    public CareerObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carrers_card_view_row, parent, false);
        CareerObjectHolder careerObjectHolder = new CareerObjectHolder(view);

        return careerObjectHolder;
    }


    @Override
    public void onBindViewHolder(final CareerObjectHolder holder, int position) {
        // All three texts come from the same job, and every bind colours the title blue.
        holder.title.setText(careersModelArray.get(position).getTitle());
        holder.department.setText(careersModelArray.get(position).getDepartment());
        holder.title.setTextColor(Color.BLUE);
        holder.location.setText(careersModelArray.get(position).getLocation());


    }

    public CareersJobs getItem(int position) {
        return careersModelArray.get(position);
    }

    @Override
    public int getItemCount() {
        return careersModelArray.size();
    }

    /**
     * Custom viewholder to handle row items.
     */
    public class CareerObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, department, location;


        public CareerObjectHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textViewTitle);

            department = (TextView) itemView.findViewById(R.id.textViewDepartment);

            location = (TextView) itemView.findViewById(R.id.textViewLocation);

            // The whole row is the tap target, not one text view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (recyclerItemClickListener != null) {
                // The row position passed here is the index callers hand back to getItem.
                recyclerItemClickListener.onItemClick(getPosition(), v);
            }

        }
    }
}
