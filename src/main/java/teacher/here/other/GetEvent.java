/*
 * Holds an event id with its course id, course name and validity value, all strings behind plain
 * setters and getters.
 */
package teacher.here.other;

//获取直接课程信息
public class GetEvent {
	private String eventid;
	private String coursename;
	private String courseid;
	/**
	 * Kept as text; nothing here parses or checks it.
	 */
	private String valid;
	
	public void setEventId(String eventid){
		this.eventid = eventid;
	}
	public void setCourseId(String courseid){
		this.courseid = courseid;
	}
	public void setCourseName(String coursename){
		this.coursename = coursename;
	}
	public void setValid(String valid){
		this.valid = valid;
	}
	
	public String getEventId(){
		return eventid;
	}
	public String getCourseName(){
		return coursename;
	}
	
	public String getCourseId(){
		return courseid;
	}
	
	public String getValid(){
		return valid;
	}
	
}
