/*
 * Plain data holder for one history entry, with id, userName and points kept as strings and
 * accessed through getters and setters.
 */
package com.sd.Cashaa;

public class HistoryModel
{
   String id,userName,points;

    public String getId() {
        return id;
    }

    public String getPoints() {
        return points;
    }

    public String getUserName() {
        return userName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
