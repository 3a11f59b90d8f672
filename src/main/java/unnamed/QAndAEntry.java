/*
 * Mutable question-and-answer pair bound to a QAndAActivity. Only the public constructor is
 * reachable from outside, and it needs a QAndAAccessTag that it does not store.
 */
package unnamed;

import com.brinofen.phone.activity.QAndAActivity;

public class QAndAEntry {    
    
     String question ;
     
     String answer ;

     final QAndAActivity activity;
     
    public String getQuestion() {
            return question;
    }
    public void setQuestion(String question) {
            this.question = question;
    }
    public String getAnswer() {
            return answer;
    }
    public void setAnswer(String answer) {
            this.answer = answer;
    }     
        
    private QAndAEntry(QAndAActivity qAndAActivity) {
            this.activity = qAndAActivity;
    }

    public QAndAEntry(QAndAActivity qAndAActivity, QAndAAccessTag tag) {
            this(qAndAActivity);
    }
        
}
