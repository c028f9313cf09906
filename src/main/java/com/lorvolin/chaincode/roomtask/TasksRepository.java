/*
 * A single shared repository that runs every database operation on the disk I/O executor and posts
 * its result back to the view through the main-thread executor. Each public method wraps DAO calls
 * in a Runnable on the background thread, then a second Runnable calls one view callback. DAO work
 * therefore never runs on the UI thread, and view methods never run off it. Read methods load all
 * foods along with the chosen animals so the adapter can join them by aid.
 */
package com.lorvolin.chaincode.roomtask;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorvolin.chaincode.dao.AnimalDao;
import com.lorvolin.chaincode.dao.FoodDao;
import com.lorvolin.chaincode.entity.Animal;
import com.lorvolin.chaincode.entity.Food;
import com.lorvolin.chaincode.utils.AppExecutors;

import java.util.Arrays;
import java.util.List;

public class TasksRepository {
    private static TasksRepository INSTANCE=null;
    AnimalDao mAnimalDao;
    FoodDao mFoodDao;
    AppExecutors mAppExecutors;

    private TasksRepository(@NonNull AppExecutors appExecutors, @NonNull AnimalDao animalDao, @NonNull FoodDao foodDao) {
        mAppExecutors = appExecutors;
        mAnimalDao = animalDao;
        mFoodDao = foodDao;
    }

    /**
     * Creates the instance on the first call only. Arguments to later calls are ignored, and the
     * first DAOs and executors stay in use.
     */
    public static TasksRepository getInstance(AppExecutors appExecutors, AnimalDao animalDao, FoodDao foodDao){
        if (INSTANCE==null){
            INSTANCE = new TasksRepository(appExecutors,animalDao,foodDao);
        }
        return INSTANCE;
    }

    /**
     * 删除 Animal，animal 为空时回调 -1
     * @param animal
     * @param view
     */
    public void deleteDataForAnimal(final Animal animal,final TasksContract.View view){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null animal skips the DAO and reports -1, which the view treats as failure
                // since it is not positive.
                if (animal==null)
                    mAppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.deleteForAnimal(-1);
                        }
                    });
                else {
                    // The count is read on the background thread and captured as a final local so
                    // the main-thread Runnable can pass it on.
                    final int result = mAnimalDao.deleteAnimal(animal);
                    mAppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.deleteForAnimal(result);
                        }
                    });
                }
            }
        };

        mAppExecutors.diskIO().execute(runnable);
    }

    public void getAllData(final TasksContract.View view) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both tables are read on the disk thread. The arrays are wrapped with
                // Arrays.asList, giving fixed-size lists backed by them.
                Food[] foods = mFoodDao.query();
                final List<Animal> animals = Arrays.asList(mAnimalDao.query());
                final List<Food> foodList = Arrays.asList(foods);
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.queryAllData(animals,foodList);
                    }
                });
            }
        };

        mAppExecutors.diskIO().execute(runnable);
    }
    public void getAnimalAndFootData(final Animal animal, final TasksContract.View view){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Food[] foods = mFoodDao.query();
                final List<Animal> animals;
                // Chooses one filter in order of priority. An aid other than -1 queries by aid;
                // otherwise a non-empty name is used, then a non-empty place; with none of these
                // set, all animals are returned. For example, aid -1 with a blank name and place
                // "x" queries by place.
                if (animal.aid!=-1)
                    animals = Arrays.asList(mAnimalDao.queryAid(animal.aid));
                else {
                    if(!TextUtils.isEmpty(animal.scientificName))
                        animals = Arrays.asList(mAnimalDao.queryName(animal.scientificName));
                    else
                        if(!TextUtils.isEmpty(animal.place))
                            animals = Arrays.asList(mAnimalDao.queryPlace(animal.place));
                    else
                        animals = Arrays.asList(mAnimalDao.query());
                }
                final List<Food> foodList = Arrays.asList(foods);
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.queryAllData(animals,foodList);
                    }
                });

            }
        };

        mAppExecutors.diskIO().execute(runnable);
    }

    public void insertAnimal(final Animal animal, final TasksContract.View view) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // No count comes back from the DAO here; the view is told 1 whenever the insert
                // call returns.
                mAnimalDao.insertAnimal(animal);
                mAppExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.insertAnimal(1);
                    }
                });
            }
        };
        mAppExecutors.diskIO().execute(runnable);
    }

    public void updateDataForAnimal(final Animal animal, final TasksContract.View view) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Same null rule as delete: a null animal reports -1 without touching the DAO;
                // otherwise the DAO's count is forwarded.
                if (animal!=null){
                    final int result = mAnimalDao.updateAnimal(animal);
                    mAppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.updateData(result);
                        }
                    });
                }else
                    mAppExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.updateData(-1);
                        }
                    });
            }
        };

        mAppExecutors.diskIO().execute(runnable);
    }
}
