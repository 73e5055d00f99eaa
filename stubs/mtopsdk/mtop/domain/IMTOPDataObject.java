// Stand-in for the MTOP SDK's marker of request data objects.
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
