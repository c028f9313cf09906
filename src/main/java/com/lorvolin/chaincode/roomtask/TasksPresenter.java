/*
 * Forwards each request unchanged to the repository together with the view, so the repository, not
 * the presenter, delivers results straight to the view on the main thread.
 */
package com.lorvolin.chaincode.roomtask;

import android.support.annotation.NonNull;

import com.lorvolin.chaincode.entity.Animal;

public class TasksPresenter implements TasksContract.Presenter {

    private final TasksContract.View mTasksView;

    private TasksRepository mTasksRepository;

    public TasksPresenter(@NonNull TasksRepository tasksRepository, @NonNull TasksContract.View tasksView) {
        mTasksRepository = tasksRepository;
        mTasksView = tasksView;

        // Registers itself with the view at construction. TaskActivity's setPresenter ignores it
        // because the activity already holds this presenter.
        mTasksView.setPresenter(this);
    }

    /**
     * Does nothing; the activity starts loading by calling getAllData directly.
     */
    @Override
    public void start() {

    }

    @Override
    public void deleteDataForAnimal(Animal animal) {
        mTasksRepository.deleteDataForAnimal(animal,mTasksView);
    }

    @Override
    public void getAllData() {
        mTasksRepository.getAllData(mTasksView);
    }

    @Override
    public void getAnimalAndFootData(Animal animal) {
        mTasksRepository.getAnimalAndFootData(animal,mTasksView);
    }

    @Override
    public void insertAnimal(Animal animal) {
        mTasksRepository.insertAnimal(animal,mTasksView);
    }

    @Override
    public void updateDataForAnimal(Animal animal) {
        mTasksRepository.updateDataForAnimal(animal,mTasksView);
    }
}
