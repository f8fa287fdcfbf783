/*
 * Holds one response envelope for car teams: a String code, a message and a list of BaseCarTeam
 * entries. Each entry carries an Integer growth id, a team id and a name, and every member only
 * stores or returns a value.
 */
package com.torralia.siji.Model;

import java.util.ArrayList;

public class CarTeam {

    /**
     * Unlike Account's int code, this code is a String, so it is null when unset and must be
     * compared as text.
     */
    public String code;
    public ArrayList<BaseCarTeam> data;
    public String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<BaseCarTeam> getData() {
        return data;
    }

    public void setData(ArrayList<BaseCarTeam> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "CarTeam{" +
                "code='" + code + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so each entry needs an enclosing CarTeam instance. It has no
     * toString, so inside the envelope's toString each entry prints as class name and hash code.
     */
    public class BaseCarTeam {

        private Integer carteamgrouthid;
        private String carteamid;
        private String carteamname;

        public Integer getCarteamgrouthid() {
            return carteamgrouthid;
        }

        public void setCarteamgrouthid(Integer carteamgrouthid) {
            this.carteamgrouthid = carteamgrouthid;
        }

        public String getCarteamid() {
            return carteamid;
        }

        public void setCarteamid(String carteamid) {
            this.carteamid = carteamid;
        }

        public String getCarteamname() {
            return carteamname;
        }

        public void setCarteamname(String carteamname) {
            this.carteamname = carteamname;
        }
    }
}
