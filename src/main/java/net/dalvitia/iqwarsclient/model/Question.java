/*
 * Holds one question: its id, text, optional image, time limit, answer choices, hint flag and
 * points. Every field except the image and the submitted flag is final, so only those two can
 * change after construction. The answers list is stored as passed in, so later changes to that
 * list show through.
 */
package net.dalvitia.iqwarsclient.model;

import java.awt.image.BufferedImage;
import java.util.List;

public class Question {

    private final long id;
    private final String questionText;
    /**
     * This field is not final because the image may be null at construction and set later through
     * setImage; hasImage reports whether one is present.
     */
    private BufferedImage image;
    private final int timeLimit;
    private final List<String> answers;
    private final boolean isHintQuestion;
    /**
     * Starts false, and only setSubmitted changes it.
     */
    private boolean submitted;
    private final int points;

    public Question(long id, String questionText, BufferedImage image,
                    int timeLimit, List<String> answers, boolean isHintQuestion, int points) {

        this.id = id;
        this.questionText = questionText;
        this.image = image;
        this.timeLimit = timeLimit;
        this.answers = answers;
        this.isHintQuestion = isHintQuestion;
        this.points = points;
    }

    public long getId() {

        return id;
    }

    public String getQuestionText() {

        return questionText;
    }

    public BufferedImage getImage() {

        return image;
    }

    public int getTimeLimit() {

        return timeLimit;
    }

    public boolean isHintQuestion() {

        return isHintQuestion;
    }

    public boolean hasImage() {
        return image != null;
    }

    public List<String> getAnswers() {

        return answers;
    }

    /**
     * True only for two or more answers, so a null list, an empty list or a single answer (size 1)
     * all count as not multiple choice.
     */
    public boolean isMultipleChoices() {
        return answers != null && answers.size() > 1;
    }

    public void setImage(BufferedImage image) {

        this.image = image;
    }

    public boolean isSubmitted() {

        return submitted;
    }

    public void setSubmitted(boolean submitted) {

        this.submitted = submitted;
    }

    /**
     * Returns only the question text; the id and other fields are left out.
     */
    @Override
    public String toString() {

        return questionText;
    }

    public int getPoints() {

        return points;
    }
}
