package com.zendalor.lovetest;

import java.util.Comparator;

/**
 * Orders friends best first: a lower rating is a smaller biorhythm gap and more stars.
 */
public class FriendsByRating implements Comparator<Friend> {
	public int compare(Friend a, Friend b) {
		return Integer.compare(a.getRating(), b.getRating());
	}
}
