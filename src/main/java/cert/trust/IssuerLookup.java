package cert.trust;

import java.security.cert.X509Certificate;

/** Finds the trusted certificate that issued a given certificate. */
public interface IssuerLookup {

    /** Returns the issuer of certificate, or null when none is known. */
    X509Certificate findIssuer(X509Certificate certificate);
}
