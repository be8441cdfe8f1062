package app.ui3;

import java.util.Random;

/**
 * RandomHolder — общий генератор случайных чисел и флаг.
 */
public abstract class RandomHolder {

    public static final Random random =  new Random();
    public static volatile boolean flag = false;

    public static void noop() {}

}
