/*
 * Holds a saved device's name, phone number and password, plus last-report fields that start as
 * null. The comparison helpers use exact, case-sensitive string equality. The static checks scan
 * the list in order and return false for an empty list.
 */
package com.cytafen.gsminqubator;

import java.util.ArrayList;

public class Device {
	String name;
	String number;
	String pass;
	String lastReport;
	String lastReportDate;
	
	
	public Device(String name, String number, String pass) {
		super();
		this.name = name;
		this.number = number;
		this.pass = pass;
		this.lastReport = null;
		this.lastReportDate = null;
	}
	
	public boolean hasSameName(Device other)
	{
		return name.equals(other.name);
	}
	
	public boolean hasSameNum(Device other)
	{
		return number.equals(other.number);
	}

	
	public static boolean nameExists(String name, ArrayList<Device> list)
	{
		for (Device i : list)
		{
			if (i.name.equals(name)) return true;
		}
		
		return false;
	}
	
	public static boolean numExists(String num, ArrayList<Device> list)
	{
		for (Device i : list)
		{
			if (i.number.equals(num)) return true;
		}
		
		return false;
	}
}
