/*
 * One book as BookListScreen builds it from the JSON reply: a title and an author, both set after
 * construction.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

public class BookModel {
    private String title;
    private String author;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
