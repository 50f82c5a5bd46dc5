/*
 * Plain holder for one in-person course, filled through its setters by code that parses the JSON,
 * with no Gson annotations. Every field, dates and price included, is kept as the raw text given.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

/**
 * One in-person course, filled by hand from JSON; address is the training centre location.
 */
public class PersonCourseModel {

    private String id;
    private String course_name;
    /**
     * The start and end dates are neither parsed nor compared, so an end before the start is
     * stored as it is.
     */
    private String start_date;
    private String end_date;
    /**
     * time has a setter but no getter, so it cannot be read back through this class.
     */
    private String time;
    private String price;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
