/*
 * Collects a run's results through setters and serialises them with toJson. There are no getters,
 * so toJson is the only way the values leave the object.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

public class RankData {
    private int time;
    private int distance;
    private int deadRoadName;
    private int score;
    private int otherScore;
    private int baseScore;
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDeadRoadName(int deadRoadName) {
        this.deadRoadName = deadRoadName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setOtherScore(int otherScore) {
        this.otherScore = otherScore;
    }

    public void setBaseScore(int baseScore) {
        this.baseScore = baseScore;
    }

    /**
     * Reads the fields of the argument rather than this, so callers pass the instance to
     * serialise, e.g. rd.toJson(rd); the keys mirror the field names. A null data field drops its
     * key, because org.json's put removes a key given a null value. Any failure, including a null
     * argument, returns an empty string.
     */
    public String toJson(RankData data){
        try {
            JSONObject obj = new JSONObject();
            obj.put("time", data.time);
            obj.put("distance", data.distance);
            obj.put("deadRoadName", data.deadRoadName);
            obj.put("score", data.score);
            obj.put("otherScore", data.otherScore);
            obj.put("baseScore", data.baseScore);
            obj.put("data", data.data);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
