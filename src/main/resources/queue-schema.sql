-- Table behind the statements in Queue-SqlMap.xml; type and state hold the enum names.
CREATE TABLE queue (
	id BIGSERIAL PRIMARY KEY,
	type VARCHAR(64) NOT NULL,
	created_at TIMESTAMP NOT NULL,
	state VARCHAR(16) NOT NULL,
	data TEXT NOT NULL
);
