/*
 * Names one user playlist and holds its songs; the song list starts empty and is reached directly
 * within the package.
 */
package com.galbetra.model;

import java.util.ArrayList;

public class UserListInformation{
	String listName = "";
	ArrayList<MusicInformationObject> userAddIDList = new ArrayList<MusicInformationObject>();
	public UserListInformation(String listName){
		this.listName = listName;
		userAddIDList = new ArrayList<MusicInformationObject>();
	}
}
