package se.zallario.commons.name;

/**
 * Thrown when a name, namespace or prefix is illegal. Unchecked, so the
 * clone methods can build names without a throws clause.
 */
public class InvalidNameException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidNameException(String message) {
        super(message);
    }
}
