/*
 * Lets pieces be added to or removed from a composite service.
 */
package gn.android;

interface ServicePieceContainer {
	void add(ServicePiece piece);

	void remove(ServicePiece piece);
}
