package com.zendalor.lovetest;

/**
 * A saved friend: the id under which its keys are stored, its name and birth date (month
 * zero-based), and the biorhythm gap that recalcRatings last gave it.
 */
public class Friend {
	private int id, day, month, year, rating;
	private String name;

	public Friend(int id, String name, int day, int month, int year) {
		this.id = id;
		this.name = name;
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public int getDay() { return day; }
	public int getMonth() { return month; }
	public int getYear() { return year; }
	public int getRating() { return rating; }
	public void setRating(int rating) { this.rating = rating; }
}
