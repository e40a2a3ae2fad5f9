package teacher.here.other;

/**
 * One of the student's teachers: the teacher's id, the course name and the teacher's name.
 */
public class TeacherInfo {
	private String id;
	private String name;
	private String teaname;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTeaname() {
		return teaname;
	}
}
