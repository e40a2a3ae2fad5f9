package teacher.here.other;

/**
 * Holds a class name and id as strings, set and read through plain accessors.
 */
public class GetClass {
	private String class_name;
	private String class_id;

	public void setId(String id) {
		this.class_id = id;
	}

	public void setName(String name) {
		this.class_name = name;
	}

	public String getId() {
		return this.class_id;
	}

	public String getName() {
		return this.class_name;
	}
}
