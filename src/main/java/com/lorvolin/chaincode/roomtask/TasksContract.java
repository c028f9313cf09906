/*
 * Declares the two sides of the screen. The view receives results (row counts, the insert result,
 * the animal and food lists), and the presenter exposes one request per user action, each taking
 * the Animal built from the form.
 */
package com.lorvolin.chaincode.roomtask;

import com.lorvolin.chaincode.BasePresenter;
import com.lorvolin.chaincode.BaseView;
import com.lorvolin.chaincode.entity.Animal;
import com.lorvolin.chaincode.entity.Food;

import java.util.List;

public interface TasksContract {

    interface View extends BaseView<Presenter> {

        void deleteForAnimal(int num);

        void insertAnimal(long result);

        void queryAllData(List<Animal> animals, List<Food> foods);

        void updateData(int result);
    }

    interface Presenter extends BasePresenter {
        void deleteDataForAnimal(Animal animal);

        void getAllData();

        void getAnimalAndFootData(Animal animal);

        void insertAnimal(Animal animal);

        void updateDataForAnimal(Animal animal);
    }
}
