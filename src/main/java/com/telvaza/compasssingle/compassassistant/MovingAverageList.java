/*
 * Keeps the most recent max floats (10 by default) and averages them; once full, each add drops
 * the oldest value first.
 */
package com.telvaza.compasssingle.compassassistant;

import java.util.ArrayList;

public class MovingAverageList extends ArrayList<Float> {

    private final int max;

    public MovingAverageList(){
        this(10);
    }

    public MovingAverageList(int m) {
        this.max = m;
    }

    public boolean add(Float f) {
        if (this.size() >= max) {
            remove(0);
        }
        return super.add(f);
    }

    public Float addAndGetAverage(Float f){
        add(f);
        return getAverage();
    }

    public Float getAverage() {
        Float sum = 0f;
        for (Float f : this) {
            sum = sum + f;
        }
        // On an empty list this is float division 0f / 0, which gives NaN.
        return sum / this.size();
    }
}
