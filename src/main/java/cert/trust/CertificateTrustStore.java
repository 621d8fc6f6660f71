package cert.trust;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * A {@link TrustRootIndex} backed by an in-memory set of trusted CA certificates, grouped by subject.
 */
public final class CertificateTrustStore implements TrustRootIndex {
    /**
     * Keyed by certificate subject. Each value is a LinkedHashSet of certificates
     * sharing that subject, in constructor order.
     */
    public final LinkedHashMap certsBySubject;

    /**
     * With no certificates the map is empty, so every lookup returns null. Equal certificates
     * collapse into one set entry.
     */
    public CertificateTrustStore(X509Certificate... certificates) {
        LinkedHashMap map = new LinkedHashMap<>();
        for (X509Certificate caCert : certificates) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Object issuerCerts = map.get(subjectX500Principal);
            if (issuerCerts == null) {
                issuerCerts = new LinkedHashSet<>();
                map.put(subjectX500Principal, issuerCerts);
            }
            ((Set) issuerCerts).add(caCert);
        }
        this.certsBySubject = map;
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate certificate) {
        X500Principal issuerX500Principal = certificate.getIssuerX500Principal();
        // The certificate's issuer name must equal a stored subject as an X500Principal, or the
        // lookup returns null.
        Iterable candidates = (Set) certsBySubject.get(issuerX500Principal);
        Object match = null;
        if (candidates == null) {
            return null;
        }
        // The issuer is the first candidate whose public key verifies the certificate's signature.
        for (Object candidate : candidates) {
            Certificate issuerCert = (X509Certificate) candidate;
            try {
                // Any verify failure skips that candidate. If no candidate verifies, the result is
                // null.
                certificate.verify(issuerCert.getPublicKey());
                match = candidate;
            } catch (Exception e) {
                continue;
            }
            break;
        }
        return (X509Certificate) match;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality and hash depend only on the grouped certificates.
        return other == this || other instanceof CertificateTrustStore && Objects.equals(((CertificateTrustStore) other).certsBySubject, certsBySubject);
    }

    @Override
    public final int hashCode() {
        return certsBySubject.hashCode();
    }
}
