/*
 * Binds a list of animals to rows. For each row it joins into one comma-separated text the names
 * of every food whose aid equals that animal's aid. Both lists are public fields that TaskActivity
 * replaces before notifying.
 */
package com.lorvolin.chaincode.roomtask;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.entity.Animal;
import com.lorvolin.chaincode.entity.Food;

import java.util.List;

public class AnimalAdapter extends RecyclerView.Adapter {

    public List<com.lorvolin.chaincode.entity.Animal> animals;
    public List<Food> foods;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return null == animals ? 0 : animals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnimalHolder holder1 = ((AnimalHolder) holder);
        com.lorvolin.chaincode.entity.Animal animal = animals.get(position);
        holder1.uid.setText(animal.aid+"");
        holder1.sname.setText(animal.scientificName);
        holder1.place.setText(animal.place);
        String fd = "";
        int l = null==foods?0:foods.size();
        int f = 0;
        // A linear scan over all foods for each row. For foods A and B matching aid 5, fd becomes
        // "A,B," and f is 2.
        for (int i = 0; i < l; i++) {
            if (foods.get(i).aid == animal.aid) {
                fd += foods.get(i).name + ",";
                f++;
            }
        }
        // 去掉末尾多余的逗号
        holder1.food.setText(f > 0 ? fd.substring(0, fd.length() - 1) : fd);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnimalHolder(View.inflate(parent.getContext() , R.layout.item_animal,null));
    }
}
