/*
 * A screen that reads an animal id, name and place from text fields and, through four buttons,
 * asks the presenter to insert, delete, query or update that animal, then shows the results in a
 * list. onCreate must run initView before initData and initListener, since both use the fields it
 * fills. The repository calls back into the view methods here on the main thread. A successful
 * insert, delete or update shows a toast and reloads all data, which ends in queryAllData
 * refreshing the adapter.
 */
package com.lorvolin.chaincode.roomtask;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.entity.Animal;
import com.lorvolin.chaincode.entity.Food;

import java.util.List;
import java.util.regex.Pattern;

public class TaskActivity extends Activity implements TasksContract.View {

    TasksContract.Presenter mTasksPresenter;
    private AnimalAdapter adapter;

    private RecyclerView rv;

    private EditText idET;
    private EditText nameET;
    private EditText placeET;
    private EditText countryET;
    private TextView insertTV;
    private TextView deleteTV;
    private TextView queryTV;
    private TextView updateTV;

    /**
     * Fills the given Animal from the text fields and substitutes fixed defaults for blank fields.
     * Returns null after a toast when the id is not all digits or overflows int, and every button
     * handler stops on null. For example, "123" sets aid 123, while "99999999999" passes the digit
     * check but fails Integer.valueOf.
     */
    final Animal formatAnimal(Animal animal) {
        String aids = idET.getText().toString().trim();
        aids = TextUtils.isEmpty(aids) ? "222220" : aids;
        if (!isDigit(aids)) {
            Toast.makeText(this, "请输入数字", Toast.LENGTH_LONG).show();
            return null;
        }
        try {
            animal.aid = Integer.valueOf(aids);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入数字", Toast.LENGTH_LONG).show();
            return null;
        }
        String sname = nameET.getText().toString().trim();
        sname = TextUtils.isEmpty(sname) ? "缺省" : sname;
        animal.scientificName = sname;

        String place = placeET.getText().toString().trim();
        place = TextUtils.isEmpty(place) ? "aa" : place;
        animal.place = place;

        return animal;
    }

    private void initData() {
        adapter = new AnimalAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        // The presenter is built here rather than through setPresenter, which is left empty.
        // getAllData then fills the list asynchronously.
        mTasksPresenter = new TasksPresenter(Injection.provideTasksRepository(), this);
        mTasksPresenter.getAllData();
    }

    private void initListener() {
        insertTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler builds a fresh Animal, so no state carries over between clicks.
                Animal animal = formatAnimal(new Animal());
                if (animal == null) return;
                mTasksPresenter.insertAnimal(animal);
            }
        });
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animal animal = formatAnimal(new Animal());
                if (animal == null) return;
                mTasksPresenter.deleteDataForAnimal(animal);
            }
        });
        queryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animal animal = formatAnimal(new Animal());
                if (animal == null) return;
                mTasksPresenter.getAnimalAndFootData(animal);
            }
        });
        updateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animal animal = formatAnimal(new Animal());
                if (animal == null) return;
                mTasksPresenter.updateDataForAnimal(animal);
            }
        });
    }

    private void initView() {
        rv = findViewById(R.id.rv);
        idET = findViewById(R.id.et_id);
        nameET = findViewById(R.id.et_name);
        placeET = findViewById(R.id.et_place);
        countryET = findViewById(R.id.et_country);

        insertTV = findViewById(R.id.tv_insert);
        deleteTV = findViewById(R.id.tv_delete);
        queryTV = findViewById(R.id.tv_query);
        updateTV = findViewById(R.id.tv_update);
    }

    @Override
    public void deleteForAnimal(int result) {
        // A positive row count means the delete matched rows. The list is then reloaded so it
        // reflects the database.
        if (result > 0) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
            mTasksPresenter.getAllData();
        } else {
            Toast.makeText(this, "删除失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void insertAnimal(long result) {
        if (result > 0) {
            Toast.makeText(this, "插入成功", Toast.LENGTH_LONG).show();
            mTasksPresenter.getAllData();
        } else {
            Toast.makeText(this, "插入失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches only whole strings of one or more ASCII digits, so signs and spaces are rejected.
     */
    public static final Pattern pattern = Pattern.compile("[0-9]+");

    public boolean isDigit(String string) {
        return pattern.matcher(string).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);
        initView();
        initData();
        initListener();
    }

    @Override
    public void queryAllData(List<Animal> animals, List<Food> foods) {
        // Replaces the adapter's lists and redraws all rows. This runs on the main thread because
        // the repository posts it there.
        adapter.animals = animals;
        adapter.foods = foods;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(TasksContract.Presenter presenter) {

    }

    @Override
    public void updateData(int result) {
        // Follows the same rule as delete: a positive count shows success and reloads.
        if (result > 0) {
            Toast.makeText(this, "更新成功", Toast.LENGTH_LONG).show();
            mTasksPresenter.getAllData();
        } else {
            Toast.makeText(this, "更新失败", Toast.LENGTH_LONG).show();
        }
    }
}
