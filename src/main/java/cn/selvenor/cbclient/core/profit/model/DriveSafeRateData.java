/*
 * A serializable data holder with one int status and twelve String values, each kept in a public
 * field and also reachable through a plain getter and setter pair. Nothing here computes, parses
 * or checks anything, so writing a field directly behaves the same as calling its setter, and
 * callers must interpret every value themselves.
 */
package cn.selvenor.cbclient.core.profit.model;

import java.io.Serializable;

public class DriveSafeRateData implements Serializable
{
	/**
	 * Fixed so that a serialized instance stays readable after the class changes; altering it
	 * makes earlier serialized forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3565502105521162665L;
	/**
	 * Reads 0 until it is set, because it is a primitive int.
	 */
	public int status;
	/**
	 * Every String field stays null until it is set, and values are kept as raw text with no
	 * conversion.
	 */
	public String driveMile;
	public String driveTime;
	public String lastDriveTime;
	public String riskPoint;
	public String milePoint;
	public String timePoint;
	public String nightpoint;
	public String driveLevel;
	public String driveadvice;
	public String errorcode;
	public String errormsg;
	public String driveRisk;

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getDriveMile()
	{
		return driveMile;
	}

	public void setDriveMile(String driveMile)
	{
		this.driveMile = driveMile;
	}

	public String getDriveTime()
	{
		return driveTime;
	}

	public void setDriveTime(String driveTime)
	{
		this.driveTime = driveTime;
	}
	public String getDriveRisk()
	{
		return driveRisk;
	}
	public void setDriveRisk(String driveRisk)
	{
		this.driveRisk = driveRisk;
	}
	public String getTimePoint()
	{
		return timePoint;
	}

	public void setTimePoint(String timePoint)
	{
		this.timePoint = timePoint;
	}

	public String getMilePoint()
	{
		return milePoint;
	}

	public void setMilePoint(String milePoint)
	{
		this.milePoint = milePoint;
	}

	public String getRiskPoint()
	{
		return riskPoint;
	}

	public void setRiskPoint(String riskPoint)
	{
		this.riskPoint = riskPoint;
	}

	public String getLastDriveTime()
	{
		return lastDriveTime;
	}

	public void setLastDriveTime(String lastDriveTime)
	{
		this.lastDriveTime = lastDriveTime;
	}

	public String getNightpoint()
	{
		return nightpoint;
	}

	public void setNightpoint(String nightpoint)
	{
		this.nightpoint = nightpoint;
	}

	public String getDriveLevel()
	{
		return driveLevel;
	}

	public void setDriveLevel(String driveLevel)
	{
		this.driveLevel = driveLevel;
	}

	public String getDriveadvice()
	{
		return driveadvice;
	}

	public void setDriveadvice(String driveadvice)
	{
		this.driveadvice = driveadvice;
	}

	public String getErrormsg()
	{
		return errormsg;
	}

	public void setErrormsg(String errormsg)
	{
		this.errormsg = errormsg;
	}

	public String getErrorcode()
	{
		return errorcode;
	}

	public void setErrorcode(String errorcode)
	{
		this.errorcode = errorcode;
	}

}
