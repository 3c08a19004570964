/*
 * A plain mutable holder: each field has a getter and setter, starts as null (id as 0) until set,
 * and keeps exactly what it is given, with no parsing or checks.
 */
package com.rscja.custom.temperature;

/**
 * One temperature and pressure sensor tag as read by QcomUHFJieCe; the data fields are HEX text.
 */
public class TempTagInfo {
    /**
     * The only int here; nothing in this class assigns or checks it, so its meaning comes from
     * whoever sets it.
     */
    private int id;
    private String pc;
    private String emdData;
    private String tempData;
    private String pressData;
    private String sensorData;
    /**
     * Text like the other fields, so a caller that needs a number must parse it and handle null
     * itself.
     */
    private String temperature;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getEmdData() {
        return emdData;
    }

    public void setEmdData(String emdData) {
        this.emdData = emdData;
    }

    public String getTempData() {
        return tempData;
    }

    public void setTempData(String tempData) {
        this.tempData = tempData;
    }

    public String getPressData() {
        return pressData;
    }

    public void setPressData(String pressData) {
        this.pressData = pressData;
    }

    public String getSensorData() {
        return sensorData;
    }

    public void setSensorData(String sensorData) {
        this.sensorData = sensorData;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
