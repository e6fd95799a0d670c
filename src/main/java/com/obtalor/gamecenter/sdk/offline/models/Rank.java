/*
 * One leaderboard entry read from the JSON keys rank, score and nickname, with nickname stored as
 * username. Each key is optional, and a missing key leaves its field at 0 or null.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

public class Rank {
    private int rankNum;
    private String username;
    private long score;
    
    public Rank(JSONObject json){
        // A null json or a mistyped value is caught here, which leaves that field and every later
        // one at its default, so a partly filled Rank can result.
        try {
            if(json.has("rank")){
                this.rankNum = json.getInt("rank");
            }
            if(json.has("score")){
                this.score = json.getLong("score");
            }
            if(json.has("nickname")){
                this.username = json.getString("nickname");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }
    
}
