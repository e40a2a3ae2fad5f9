package teacher.here.other;

/**
 * A message a student sent to the teacher: sender's name, text and date.
 */
public class TeaMsg {
	private String name;
	private String context;
	private String datetime;

	public void setName(String name) {
		this.name = name;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getName() {
		return name;
	}

	public String getContext() {
		return context;
	}

	public String getDatetime() {
		return datetime;
	}
}
