/*
 * Pairs an id with a nested UserMessageBean member and two free-text strings, a self evaluation
 * and a free time, each exposed by an unchecked getter and setter.
 */
package dalvovo.app.com.myapplication.bean;

public class EntityBean {
    private String id;
    private UserMessageBean member;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserMessageBean getMember() {
        return member;
    }

    public void setMember(UserMessageBean member) {
        this.member = member;
    }

    public String getSelfEvaluation() {
        return selfEvaluation;
    }

    public void setSelfEvaluation(String selfEvaluation) {
        this.selfEvaluation = selfEvaluation;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    /**
     * Declared after the accessors; in Java, field order has no effect on how the methods above
     * use them.
     */
    private String selfEvaluation;
    private String freeTime;
}
