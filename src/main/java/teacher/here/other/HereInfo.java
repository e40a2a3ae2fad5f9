/*
 * Links a student id and name to an arrival value and a date-time, each kept as an unparsed string
 * behind plain accessors.
 */
package teacher.here.other;

public class HereInfo {
	private String stuid;
	private String name;
	/**
	 * Stored exactly as set; no conversion happens here.
	 */
	private String arrive;
	private String datetime;
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setArrive(String arrive){
		this.arrive = arrive;
	}
	
	public void setDatetime(String datetime){
		this.datetime = datetime;
	}
	
	public void setStuid(String stuid){
		this.stuid = stuid;
	}
	
	public String getArrive(){
		return this.arrive;
	}
	
	public String getStuid(){
		return this.stuid;
	}
	
	public String getDatetime(){
		return this.datetime;
	}
	
	public String getName(){
		return this.name;
	}
}
