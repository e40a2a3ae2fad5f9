/*
 * Holds a student's id and name with separate arrived and not-arrived values, all strings, set and
 * read through accessors.
 */
package teacher.here.other;

public class Here_Stu {
	private String stuid;
	private String name;
	private String not_arrived;
	private String arrived;
	
	public void setStuid(String stuid){
		this.stuid = stuid;
	}
	
	public void setArrived(String arrived){
		this.arrived = arrived;
	}
	
	public void setName(String name){
		
		this.name = name;
	}
	
	/**
	 * The accessors say Not_Arrived while the field is not_arrived; both refer to the same value.
	 */
	public void setNot_Arrived(String not_arrived){
		this.not_arrived = not_arrived;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getNot_Arrived(){
		return this.not_arrived;
	}
	
	public String getArrived(){
		return this.arrived;
	}
	
	public String getStuid(){
		return this.stuid;
	}
}
